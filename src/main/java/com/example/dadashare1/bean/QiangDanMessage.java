/*
 * Holds one message from a list of offered orders as a Serializable bean: customer, village and
 * floor details, decorate_type, liangfang_date, price and budget, release and recording times, a
 * voice path, two contact times, a phone number, a flag and a state. All eighteen fields are
 * Strings, including the coded ones, so the codes documented below arrive as text and have to be
 * compared as text. The getters and setters only assign and return references, so null, empty or
 * out-of-range codes pass through unchanged.
 */
package com.example.dadashare1.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the derived one, and a
 * QiangDanMessage serialized before the change cannot be read back afterwards.
 */
public class QiangDanMessage implements Serializable {

    /**
     * msg_id : 1
     * resources_status : 资源状态（正常1  空置2   注水3   转赠4）班头才能看到
     * kehu_name : 客户姓名
     * village_name : 小区名
     * floor_space : 楼层空间/临街地址（店铺）
     * decorate_type : 裝修类型
     * village_location : 小区地址
     * liangfang_date : 量房时间
     * qiangdan_price : 抢单价钱
     * budget : 客户预算金额
     * release_time : 抛单时间
     * record_time : 录音时间
     * voice : 录音文件路径
     * tel_time1 : 联系时间（早）
     * tel_time2 : 联系时间（晚）
     * tel : 联系电话
     * flag : 是否抢过（1  是   2 否）
     * state : 审核状态
     */

    private String msg_id;
    /**
     * Codes 1 to 4 from the list above are kept as the strings "1" to "4", so a status check needs
     * equals("2") rather than an int comparison, and an unknown code is stored as given.
     */
    private String resources_status;
    private String kehu_name;
    private String village_name;
    private String floor_space;
    private String decorate_type;
    private String village_location;
    private String liangfang_date;
    /**
     * Price and budget are Strings, so comparing qiangdan_price "50" with budget "100000" needs
     * both parsed first; a plain string comparison would order "50" after "100000".
     */
    private String qiangdan_price;
    private String budget;
    private String release_time;
    private String record_time;
    /**
     * voice holds a path to the recording, not its data, so serializing this bean carries only the
     * path.
     */
    private String voice;
    /**
     * tel_time1 and tel_time2 are separate Strings for the early and late ends of the contact
     * time, and nothing here checks that one comes before the other.
     */
    private String tel_time1;
    private String tel_time2;
    private String tel;
    /**
     * flag uses "1" for already grabbed and "2" for not, and a null flag, as on a freshly built
     * bean, matches neither.
     */
    private String flag;
    private String state;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getResources_status() {
        return resources_status;
    }

    public void setResources_status(String resources_status) {
        this.resources_status = resources_status;
    }

    public String getKehu_name() {
        return kehu_name;
    }

    public void setKehu_name(String kehu_name) {
        this.kehu_name = kehu_name;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public String getFloor_space() {
        return floor_space;
    }

    public void setFloor_space(String floor_space) {
        this.floor_space = floor_space;
    }

    public String getDecorate_type() {
        return decorate_type;
    }

    public void setDecorate_type(String decorate_type) {
        this.decorate_type = decorate_type;
    }

    public String getVillage_location() {
        return village_location;
    }

    public void setVillage_location(String village_location) {
        this.village_location = village_location;
    }

    public String getLiangfang_date() {
        return liangfang_date;
    }

    public void setLiangfang_date(String liangfang_date) {
        this.liangfang_date = liangfang_date;
    }

    public String getQiangdan_price() {
        return qiangdan_price;
    }

    public void setQiangdan_price(String qiangdan_price) {
        this.qiangdan_price = qiangdan_price;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getTel_time1() {
        return tel_time1;
    }

    public void setTel_time1(String tel_time1) {
        this.tel_time1 = tel_time1;
    }

    public String getTel_time2() {
        return tel_time2;
    }

    public void setTel_time2(String tel_time2) {
        this.tel_time2 = tel_time2;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // All eighteen fields print quoted in declaration order, so a logged message includes tel
        // and kehu_name as stored, and unset fields print as 'null'.
        return "QiangDanMessage{" +
                "msg_id='" + msg_id + '\'' +
                ", resources_status='" + resources_status + '\'' +
                ", kehu_name='" + kehu_name + '\'' +
                ", village_name='" + village_name + '\'' +
                ", floor_space='" + floor_space + '\'' +
                ", decorate_type='" + decorate_type + '\'' +
                ", village_location='" + village_location + '\'' +
                ", liangfang_date='" + liangfang_date + '\'' +
                ", qiangdan_price='" + qiangdan_price + '\'' +
                ", budget='" + budget + '\'' +
                ", release_time='" + release_time + '\'' +
                ", record_time='" + record_time + '\'' +
                ", voice='" + voice + '\'' +
                ", tel_time1='" + tel_time1 + '\'' +
                ", tel_time2='" + tel_time2 + '\'' +
                ", tel='" + tel + '\'' +
                ", flag='" + flag + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
