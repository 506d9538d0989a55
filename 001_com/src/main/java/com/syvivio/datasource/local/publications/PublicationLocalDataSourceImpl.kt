/*
 * Implements PublicationLocalDataSource and holds a PublicationDao, with no members of its own.
 */
package com.syvivio.datasource.local.publications

import com.syvivio.data.sources.local.PublicationLocalDataSource

class PublicationLocalDataSourceImpl(
    private val publicationDao: PublicationDao,
): PublicationLocalDataSource {

}
