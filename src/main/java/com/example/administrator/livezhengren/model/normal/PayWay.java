package com.example.administrator.livezhengren.model.normal;

/** How an order is paid: WeChat, Alipay or the account balance. */
public enum PayWay {
    WePay, AliPay, AccountSumPay
}
