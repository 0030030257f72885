package com.quanora.dolphins.model.envent;

// 退出登录
public class LoginOutEvent {
}
