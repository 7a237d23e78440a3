/*
 * An empty subclass of JPush's JCommonService that inherits all of its behavior unchanged.
 */
package com.ft.fat_rabbit.service;

import cn.jpush.android.service.JCommonService;

public class JpushService extends JCommonService {
}
