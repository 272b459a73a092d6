/*
 * Wraps the list of SpecialBean entries that make up the special-sale list.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class SpecialModel implements Serializable {

  public   List<SpecialBean> data; // 特卖列表
}
