package com.bellatra.xintao.model

class GeneralClassifyBean {


    /**
     * cid : 4
     */

    var cid: Int = 0
    var main_name: String? = null
    /**
     * These elements are com.bellatra.xintao.model.DataBean, not the nested HighBean.DataBean.
     */
    var data: List<DataBean>? = null

}
