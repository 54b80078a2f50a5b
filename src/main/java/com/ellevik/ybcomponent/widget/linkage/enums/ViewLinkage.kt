package com.ellevik.ybcomponent.widget.linkage.enums

enum class ViewLinkage(val index: Int) {
    //无功能
    NONE(0),
    //自定义
    CUSTOM(0b1),
    //缩放
    ZOOM(0b10),
    //透明度
    ALPHA(0b11),
    //拉伸高度
    EXTEND(0b100),
    //拉伸高度+回弹
    EXTEND_RECOVERY(0b101);

    /**
     * The id mixes in the enum's identity hash, so it differs between process runs and must not be
     * persisted.
     */
    val id = "id_${index}_${hashCode()}".hashCode()
}
