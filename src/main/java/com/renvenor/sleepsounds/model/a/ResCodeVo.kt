package com.renvenor.sleepsounds.model.a

data class ResCodeVo (
    var resCode: Int = 0,
    var resMsg: String = ""
) {
    override fun toString(): String {
        // Keys are written in snake_case, unlike the property names.
        return "ResCodeVo(res_code=$resCode, res_msg=$resMsg)"
    }

}
