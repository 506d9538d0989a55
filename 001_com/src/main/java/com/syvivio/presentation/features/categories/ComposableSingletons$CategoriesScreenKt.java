/*
 * Holds three composable lambdas, each created once in a static field and returned by a getter.
 * One is grid item content with the empty-category text; the other two draw Delete and Edit icons.
 * Each typed invoke first checks whether Compose can skip it, then starts a trace event if tracing
 * is on, draws its content, and ends the trace. The generic invoke overloads unbox the Integer
 * change flags, delegate to the typed invoke and return Unit.
 */
package com.syvivio.presentation.features.categories;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.material.icons.filled.EditKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.syvivio.presentation.theme.NxFontsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/* Singleton composable lambdas used by CategoriesScreen.kt */
public final class ComposableSingletons$CategoriesScreenKt {
    /**
     * Single shared instance. The lambdas are static, so callers reach them through this object's
     * getters.
     */
    public static final ComposableSingletons$CategoriesScreenKt INSTANCE = new ComposableSingletons$CategoriesScreenKt();

    /**
     * Grid item shown when a category has no plays. It draws monospaced 12 sp text in the
     * onSurfaceVariant color with 8 dp of top padding. The same integer key is passed to
     * composableLambdaInstance and traceEventStart.
     */
    private static Function3<LazyGridItemScope, Composer, Integer, Unit> _lambda$_242443234 = (Function3) ComposableLambdaKt.composableLambdaInstance(-242443234, false, new Function3<LazyGridItemScope, Composer, Integer, Unit>() {
        public final void invoke(LazyGridItemScope item, Composer $composer, int $changed) {
            // Fails on a null receiver scope before anything is composed.
            Intrinsics.checkNotNullParameter(item, "$this$item");
            // When the change flags show nothing relevant changed and the composer is skipping,
            // the earlier output is kept and the body does not run.
            if (($changed & 0x11) == 16 && $composer.getSkipping()) {
                $composer.skipToGroupEnd();
                return;
            }
            // Tracing is paired: it starts here and ends at the bottom, both only while a trace is
            // in progress.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-242443234, $changed, -1, "com.syvivio.presentation.features.categories.ComposableSingletons$CategoriesScreenKt.lambda$-242443234.<anonymous> (CategoriesScreen.kt:605)");
            }
            long sp = TextUnitKt.getSp(12);
            long onSurfaceVariant = MaterialTheme.INSTANCE.getColorScheme($composer, MaterialTheme.$stable).getOnSurfaceVariant_0d7_KjU();
            // Reads LocalNxFontMono.current
            ComposerKt.sourceInformationMarkerStart($composer, 2023513938, "CC:CompositionLocal.kt#9igjgp");
            // The source-information markers bracket the composition local read. The cast on the
            // next line expects the local to supply a FontFamily.
            Object current = $composer.consume(NxFontsKt.getLocalNxFontMono());
            ComposerKt.sourceInformationMarkerEnd($composer);
            FontFamily family = (FontFamily) current;
            // Of the four padding arguments, only top gets 8 dp; start, end and bottom are zero.
            TextKt.Text__4IGK_g("No plays in this category", PaddingKt.padding_qDBjuR0$default(Modifier.Companion, 0.0F, Dp.constructor_impl(8.0F), 0.0F, 0.0F, 13, null), onSurfaceVariant, sp, null, null, family, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 3126, 0, 130992);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        @Override
        public Unit invoke(LazyGridItemScope lazyGridItemScope, Composer composer, Integer num) {
            invoke(lazyGridItemScope, composer, num.intValue());
            return Unit.INSTANCE;
        }
    });

    /**
     * Delete icon content: the default Delete glyph with the content description "Delete", tinted
     * onSurfaceVariant.
     */
    private static Function2<Composer, Integer, Unit> lambda$1422526393 = (Function2) ComposableLambdaKt.composableLambdaInstance(1422526393, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer $composer, int $changed) {
            // Same skip rule as the grid item: unchanged inputs on a skipping composer leave the
            // existing icon in place.
            if (($changed & 3) == 2 && $composer.getSkipping()) {
                $composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1422526393, $changed, -1, "com.syvivio.presentation.features.categories.ComposableSingletons$CategoriesScreenKt.lambda$1422526393.<anonymous> (CategoriesScreen.kt:155)");
            }
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.INSTANCE.getDefault()), "Delete", null, MaterialTheme.INSTANCE.getColorScheme($composer, MaterialTheme.$stable).getOnSurfaceVariant_0d7_KjU(), $composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    /**
     * Edit icon content, built the same way as the Delete lambda but with the Edit glyph and
     * description.
     */
    private static Function2<Composer, Integer, Unit> lambda$988025744 = (Function2) ComposableLambdaKt.composableLambdaInstance(988025744, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer $composer, int $changed) {
            if (($changed & 3) == 2 && $composer.getSkipping()) {
                $composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(988025744, $changed, -1, "com.syvivio.presentation.features.categories.ComposableSingletons$CategoriesScreenKt.lambda$988025744.<anonymous> (CategoriesScreen.kt:149)");
            }
            IconKt.Icon_ww6aTOc(EditKt.getEdit(Icons.INSTANCE.getDefault()), "Edit", null, MaterialTheme.INSTANCE.getColorScheme($composer, MaterialTheme.$stable).getOnSurfaceVariant_0d7_KjU(), $composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    /**
     * Each getter returns the static field, so every caller gets the same lambda instance rather
     * than a new one per composition.
     */
    public final Function3<LazyGridItemScope, Composer, Integer, Unit> getLambda$_242443234$composeApp() {
        return _lambda$_242443234;
    }

    public final Function2<Composer, Integer, Unit> getLambda$1422526393$composeApp() {
        return lambda$1422526393;
    }

    public final Function2<Composer, Integer, Unit> getLambda$988025744$composeApp() {
        return lambda$988025744;
    }
}
