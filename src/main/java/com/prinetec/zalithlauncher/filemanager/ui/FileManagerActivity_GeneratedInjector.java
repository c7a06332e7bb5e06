/*
 * Declares one method that receives a FileManagerActivity for member injection.
 */
package com.prinetec.zalithlauncher.filemanager.ui;

public interface FileManagerActivity_GeneratedInjector {
  void injectFileManagerActivity(FileManagerActivity fileManagerActivity);
}
