/*
 * Carries one flat record that pairs a playbook's own fields with the data that may come with it:
 * an order value, a play, a field, a player, a second field and player set under of_ and opl_, a
 * cone, a line, a shape, a defense, and three route sets under r_, ar_ and mr_. Only the pb_ group
 * is non-nullable, so a record must always name a playbook, while every other group may be
 * entirely null when there is nothing to pair with it. No grouping or merging happens here;
 * callers that want one object per playbook must gather records by pb_id themselves.
 */
package com.syvivio

/**
 * As a data class, equals, hashCode and toString cover every constructor property, so two records
 * are equal only when all values match, including every null. Copy and the componentN functions
 * follow declaration order, and a positional constructor call must pass every argument because
 * none has a default. Inserting, removing or reordering a property therefore shifts every later
 * positional argument and destructured component. Timestamps and colors are plain Long values, and
 * ln_positions and the three steps fields are kept as raw String values with no parsing or
 * validation here.
 */
data class SelectPlayBook(
    // =====================================================================
    // 1. [pb_] 플레이 북 정보
    // =====================================================================
    val pb_id: String,
    val pb_teamId: String,
    val pb_teamUnit: String,
    val pb_name: String,
    val pb_createdAt: Long,      // TIMESTAMP
    val pb_updatedAt: Long,      // TIMESTAMP
    val pb_state: String,

    // =====================================================================
    // 2. [play_order] 순서 정보
    // =====================================================================
    val play_order: Long?,

    // =====================================================================
    // 3. [p_] 플레이 정보
    // =====================================================================
    val p_id: String?,
    val p_teamId: String?,
    val p_teamUnit: String?,
    val p_name: String?,         // 플레이명
    val p_code: String?,         // 플레이 코드
    val snap_yard: Long?,        // 스냅야드
    val p_createdAt: Long?,      // TIMESTAMP
    val p_updatedAt: Long?,      // TIMESTAMP
    val p_state: String?,

    // =====================================================================
    // 4. [f_] 필드 정보
    // =====================================================================
    val f_id: String?,
    val f_teamId: String?,
    val f_teamUnit: String?,
    val f_name: String?,         // 필드명
    val f_isTemplate: Boolean?,  // 템플릿 여부
    val f_middleLine: Double?,   // 중심선 위치
    val f_createdAt: Long?,      // TIMESTAMP
    val f_updatedAt: Long?,      // TIMESTAMP
    val f_state: String?,

    // =====================================================================
    // 5. [pl_] 선수 정보
    // =====================================================================
    val pl_id: String?,
    val pl_tag: String?,         // 선수 태그 (Player Tag)
    val pl_color: Long?,         // 선수 색상
    val pl_routeColor: Long?,    // 경로 색상
    val pl_x: Double?,           // 선수 X 좌표
    val pl_y: Double?,           // 선수 Y 좌표
    val pl_shape: String?,       // 선수 모양

    // =====================================================================
    // 5-1. [of_] 필드 정보
    // =====================================================================
    val of_id: String?,
    val of_teamId: String?,
    val of_teamUnit: String?,
    val of_name: String?,         // 필드 이름
    val of_isTemplate: Boolean?,  // 필드 템플릿 여부
    val of_middleLine: Double?,   // 필드의 중심선 위치
    val of_createdAt: Long?,      // TIMESTAMP
    val of_updatedAt: Long?,      // TIMESTAMP
    val of_state: String?,

    // =====================================================================
    // 5-2. [opl_] 선수 정보
    // =====================================================================
    val opl_id: String?,
    val opl_tag: String?,         // 태그 정보
    val opl_color: Long?,         // 색상 정보
    val opl_routeColor: Long?,    // 경로 색상 정보
    val opl_x: Double?,           // X좌표
    val opl_y: Double?,           // Y좌표
    val opl_shape: String?,       // 도형 이름

    // =====================================================================
    // 6. [pf_] 꼬깔 정보
    // =====================================================================
    val pf_id: String?,
    val pf_color: Long?,         // 점 색상
    val pf_x: Double?,           // X좌표
    val pf_y: Double?,           // Y좌표

    // =====================================================================
    // 7. [ln_] 선 정보
    // =====================================================================
    val ln_id: String?,
    val ln_color: Long?,         // 선 색상
    val ln_positions: String?,   // 선 지점들

    // =====================================================================
    // 8. [sh_] 도형 정보
    // =====================================================================
    val sh_id: String?,
    val sh_type: String?,        // 도형 이름
    val sh_color: Long?,         // 도형 색상
    val sh_point_X: Double?,     // X좌표
    val sh_point_Y: Double?,     // Y좌표
    val sh_radius: Double?,      // 반지름
    val sh_width: Double?,       // 너비
    val sh_height: Double?,      // 높이

    // =====================================================================
    // 9. [c_] 수비 정보
    // =====================================================================
    val c_id: String?,
    val c_teamId: String?,
    val c_teamUnit: String?,
    val c_name: String?,         // 수비 이름
    val c_color: Long?,          // 수비 색상
    val c_index: Long?,          // 수비 순서
    val c_createdAt: Long?,      // TIMESTAMP
    val c_updatedAt: Long?,      // TIMESTAMP
    val c_state: String?,

    // =====================================================================
    // 10. [r_] 루트 정보
    // =====================================================================
    val r_id: String?,
    val r_teamId: String?,
    val r_teamUnit: String?,
    val r_name: String?,         // 루트 이름
    val r_code: String?,         // 루트 코드
    val r_steps: String?,        // 루트 단계
    val r_endType: String?,      // 루트 끝나는 타입
    val r_isUserRoute: Boolean?, // 유저 루트 여부
    val r_createdAt: Long?,      // TIMESTAMP
    val r_updatedAt: Long?,      // TIMESTAMP
    val r_state: String?,

    // =====================================================================
    // 10-1. [ar_] 루트 정보
    // =====================================================================
    val ar_id: String?,
    val ar_teamId: String?,
    val ar_teamUnit: String?,
    val ar_name: String?,         // 루트 이름
    val ar_code: String?,         // 루트 코드
    val ar_steps: String?,        // 루트 단계
    val ar_endType: String?,      // 루트 끝나는 타입
    val ar_isUserRoute: Boolean?, // 유저 루트 여부
    val ar_createdAt: Long?,      // TIMESTAMP
    val ar_updatedAt: Long?,      // TIMESTAMP
    val ar_state: String?,

    // =====================================================================
    // 10-2. [mr_] 루트 정보
    // =====================================================================
    val mr_id: String?,
    val mr_teamId: String?,
    val mr_teamUnit: String?,
    val mr_name: String?,         // 루트 이름
    val mr_code: String?,         // 루트 코드
    val mr_steps: String?,        // 루트 단계
    val mr_endType: String?,      // 루트 끝나는 타입
    val mr_isUserRoute: Boolean?, // 유저 루트 여부
    val mr_createdAt: Long?,      // TIMESTAMP
    val mr_updatedAt: Long?,      // TIMESTAMP
    val mr_state: String?
)
