package com.ly.child;

// 支付Agent基类
public abstract class BasePayAgent extends BaseAgent {
}
