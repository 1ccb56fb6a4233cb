package com.braridex.member.model.bean;

import java.io.Serializable;

/**
 * 描述基类信息Bean
 *
 */
// abstract 代表抽象类，该类不能实例化
public abstract class BasicInfo implements Serializable {
    /**
     * 基类信息Bean
     */

    public BasicInfo() { }
}
