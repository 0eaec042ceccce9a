/*
 * Holds a response's res_code and res_msg, mapped by Gson to resCode and resMsg.
 */
package com.renvenor.sleepsounds.model.a

import com.google.gson.annotations.SerializedName

data class ResCodeVo (
    @SerializedName("res_code") var resCode: Int = 0,
    @SerializedName("res_msg") var resMsg: String = ""
) {
    override fun toString(): String {
        return "ResCodeVo(res_code=$resCode, res_msg=$resMsg)"
    }

}
