/*
 * Response with an optional list of countries, each one a name and a code.
 */
package com.ai.addx.model.response

import com.ai.addx.model.JsonBean

class CountryListResponse: BaseResponse() {
    var data: List<Country>?= null

    class Country: JsonBean {
        var name: String = ""
        var code: String = ""
    }
}
