/*
 * One event type serves two paths. The one-argument constructor carries a WeChat pay result code;
 * the two-argument one carries a push registration id and the opened flag. Fields the chosen
 * constructor does not set stay null or 0.
 */
package com.db.dabeidriver.myeventbus;

/**
 * EventBus消息：微信支付结果(no)，或极光推送(regId, opened：0 收到，1 点开通知)
 */
public class EventBusmeet {

    private String no;
    private String regId;
    private int opened;

    public EventBusmeet(String no) {
        this.no = no;
    }

    public EventBusmeet(String regId, int opened) {
        this.regId = regId;
        this.opened = opened;
    }

    public String getNo() {
        return no;
    }

    public String getRegId() {
        return regId;
    }

    public int getOpened() {
        return opened;
    }
}
