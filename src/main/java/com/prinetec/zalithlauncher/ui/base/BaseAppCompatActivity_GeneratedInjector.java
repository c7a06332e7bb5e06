/*
 * Hilt component method that injects dependencies into a BaseAppCompatActivity instance.
 */
package com.prinetec.zalithlauncher.ui.base;

public interface BaseAppCompatActivity_GeneratedInjector {
  void injectBaseAppCompatActivity(BaseAppCompatActivity baseAppCompatActivity);
}
