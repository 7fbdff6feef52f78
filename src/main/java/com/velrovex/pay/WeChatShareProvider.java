/*
 * Subclasses FileProvider without changes, so it can be registered as a provider entry separate
 * from other FileProvider declarations.
 */
package com.velrovex.pay;

import androidx.core.content.FileProvider;

public class WeChatShareProvider extends FileProvider {
}
