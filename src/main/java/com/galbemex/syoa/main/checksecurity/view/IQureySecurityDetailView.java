/*
 * One-call contract that hands a screen a list of QuerySecurityDetails to show.
 */
package com.galbemex.syoa.main.checksecurity.view;

import com.galbemex.syoa.main.checksecurity.entity.QuerySecurityDetails;

import java.util.List;

public interface IQureySecurityDetailView {
  void   showView(List<QuerySecurityDetails> list);
}
