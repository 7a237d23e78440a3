/*
 * Subclasses the AndroidX FileProvider without changes, giving the provider its own class name.
 */
package com.wildma.pictureselector;

public class FileProvider extends androidx.core.content.FileProvider {

}
