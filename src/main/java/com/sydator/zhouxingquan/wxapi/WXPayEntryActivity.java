package com.sydator.zhouxingquan.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * 微信支付回调,此类名称禁止变动
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
