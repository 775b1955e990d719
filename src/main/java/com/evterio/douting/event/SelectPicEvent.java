package com.evterio.douting.event;

public class SelectPicEvent {

    //10表示带上个文本框的图片
    //1 表示带上个文字按钮 不带图片
    //0 表示带个移除按钮  不带图片  也不带文字按钮
    public int data;
}
