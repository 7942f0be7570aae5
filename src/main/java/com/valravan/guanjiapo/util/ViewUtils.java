/*
 * Wraps findViewById with an unchecked generic cast, so a wrong target type fails at the caller's
 * assignment.
 */
package com.valravan.guanjiapo.util;

import android.view.View;

public class ViewUtils {

  /**
   * 功能:查找ResId对应的view
   *
   * @param id 传入的是当前view的对应的资源ID
   */
  @SuppressWarnings("unchecked")
  public static <T extends View> T findView(View parent, int id) {
    return (T) parent.findViewById(id);
  }
}
