package com.velrovex.platform.video

import com.daltenex.media.video.CassVideoRecordActivity

/**
 * Stand-in for the platform's video recording screen (/platform/video/record), which the tree
 * names only in its route table: there is no camera device here, so it records as the media
 * screens' recording stand-in does.
 */
class CECVideoRecordActivity : CassVideoRecordActivity()
