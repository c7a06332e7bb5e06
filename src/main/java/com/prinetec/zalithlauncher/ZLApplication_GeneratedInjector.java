/*
 * Lets the SingletonC component inject fields into ZLApplication.
 */
package com.prinetec.zalithlauncher;

public interface ZLApplication_GeneratedInjector {
  void injectZLApplication(ZLApplication zLApplication);
}
