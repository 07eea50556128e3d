package com.sydator.zhouxingquan.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/**
 * 微信登录回调,此类名称禁止变动
 */
public class WXEntryActivity extends AbsWXCallbackActivity {
}
