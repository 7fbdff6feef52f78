/*
 * Subclasses the AndroidX FileProvider without adding or overriding any members.
 */
package com.velrovex.base.provider;

import androidx.core.content.FileProvider;

public class CECFileProvider extends FileProvider {
}
