package com.db.dabeidriver.myeventbus;

/**
 * EventBus消息：微信支付结果(no)，或极光推送(regId, i：0 收到，1 点开通知)
 */
public class EventBusmeet {

    private String no;
    private String regId;
    private int i;

    public EventBusmeet(String no) {
        this.no = no;
    }

    public EventBusmeet(String regId, int i) {
        this.regId = regId;
        this.i = i;
    }

    public String getNo() {
        return no;
    }

    public String getRegId() {
        return regId;
    }

    public int getI() {
        return i;
    }
}
