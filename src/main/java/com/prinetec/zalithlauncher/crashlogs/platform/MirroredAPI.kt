/*
 * Binds the shared log-upload base class to a second endpoint and website.
 */
package com.prinetec.zalithlauncher.crashlogs.platform

import com.prinetec.zalithlauncher.crashlogs.AbstractAPI

object MirroredAPI : AbstractAPI("https://api.logshare.cn/1/log", "https://logshare.cn")
