/*
 * Names one selectable language together with its numeric language id.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class LanguageBean implements Serializable {

    public String name; // 语言名称
    public int language_id; // 语言Id
}
