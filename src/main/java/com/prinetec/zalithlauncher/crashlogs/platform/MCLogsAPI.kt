/*
 * Binds the shared log-upload base class to one API endpoint and its website.
 */
package com.prinetec.zalithlauncher.crashlogs.platform

import com.prinetec.zalithlauncher.crashlogs.AbstractAPI

object MCLogsAPI : AbstractAPI("https://api.mclo.gs/1/log", "https://mclo.gs")
