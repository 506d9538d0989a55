package com.syvivio

/**
 * One flat record combining a combo (c_), one of its members (cp_) and up to three routes (r_,
 * ar_, mr_), which share the same column set. Only the c_ fields are non-null, so a combo with no
 * members still yields one record whose other fields are all null. Each route group is nullable on
 * its own, so a member may lack an alternative or motion route while still having its main route.
 */
data class SelectAllCombos(
    val c_id: String,
    val c_teamId: String,
    val c_teamUnit: String,
    val c_name: String,
    val c_middleLine: Double,
    val c_createdAt: Long,
    val c_updatedAt: Long,
    val c_state: String,
    val c_version: Long,

    val cp_id: String?, // 멤버(플레이어) ID
    val cp_comboId: String?, // 조합 ID
    val cp_tag: String?, // 식별 태그
    val cp_color: Long?, // 멤버 색상
    val cp_routeColor: Long?, // 루트 색상
    val cp_x: Double?, // 가로 좌표
    val cp_y: Double?, // 세로 좌표
    val cp_shape: String?,
    val cp_routeId: String?, // 루트 ID
    val cp_alternativeRouteId: String?, // 대체 루트 ID
    val cp_motionRouteId: String?, // 모션 루트 ID

    val r_id: String?, // 루트 ID
    val r_teamId: String?, // 소속 팀 ID
    val r_teamUnit: String?, // 공수 구분
    val r_name: String?, // 루트 이름
    val r_code: String?, // 루트 코드
    val r_steps: String?, // 루트 단계
    val r_endType: String?, // 종료 조건
    val r_isUserRoute: Boolean?, // 사용자 설정 루트 여부
    val r_createdAt: Long?, // 데이터 생성 시간
    val r_updatedAt: Long?, // 데이터 최종 수정 시간
    val r_state: String?, // 데이터 상태
    val r_version: Long?, // 데이터 버전

    val ar_id: String?, // 루트 ID
    val ar_teamId: String?, // 소속 팀 ID
    val ar_teamUnit: String?, // 공수 구분
    val ar_name: String?, // 루트 이름
    val ar_code: String?, // 루트 코드
    val ar_steps: String?, // 루트 단계
    val ar_endType: String?, // 종료 조건
    val ar_isUserRoute: Boolean?, // 사용자 설정 루트 여부
    val ar_createdAt: Long?, // 데이터 생성 시간
    val ar_updatedAt: Long?, // 데이터 최종 수정 시간
    val ar_state: String?, // 데이터 상태
    val ar_version: Long?, // 데이터 버전

    val mr_id: String?, // 루트 ID
    val mr_teamId: String?, // 소속 팀 ID
    val mr_teamUnit: String?, // 공수 구분
    val mr_name: String?, // 루트 이름
    val mr_code: String?, // 루트 코드
    val mr_steps: String?, // 루트 단계
    val mr_endType: String?, // 종료 조건
    val mr_isUserRoute: Boolean?, // 사용자 설정 루트 여부
    val mr_createdAt: Long?, // 데이터 생성 시간
    val mr_updatedAt: Long?, // 데이터 최종 수정 시간
    val mr_state: String?, // 데이터 상태
    val mr_version: Long?, // 데이터 버전
)
