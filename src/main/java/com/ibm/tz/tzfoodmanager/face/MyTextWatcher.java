/*
 * Turns edits in one score field into handler messages, so the handler can undo the old value and
 * then apply the new one. Before a change it sends message 15 with the old value, and after the
 * change message 14 with the new value. Each message carries the row position in arg1, the sign in
 * obj and the value in arg2, capped at the item's points. Empty text counts as 0. Text or points
 * that are not integers make parseInt throw.
 */
package com.ibm.tz.tzfoodmanager.face;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

public class MyTextWatcher implements TextWatcher {
    Handler handler;
    int position;
    String points;
    String fuhao;
    public MyTextWatcher(Handler handler,int position,String points,String fuhao){
        this.handler=handler;
        this.position=position;
        this.points=points;
        this.fuhao=fuhao;
    }
    //输入发生改变时调用
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //输入改变完成后调用
    @Override
    public void afterTextChanged(Editable s) {
        String aftertxt=s.toString();

        if(s.toString().equals("")){
            aftertxt="0";
        }
        Message msg=new Message();
        msg.what=14;
        msg.arg1=position;
        // Cap example: points "5" and typed "7" send 5, while typed "3" sends 3.
        if(Integer.parseInt(aftertxt)>Integer.parseInt(points)){
            msg.arg2 =Integer.valueOf(points);
        }else{
            msg.arg2=Integer.valueOf(aftertxt);
        }
        msg.obj=fuhao;
        handler.sendMessage(msg);

    }

    //输入框中的字符改变前调用,第一个参数是改变前输入框中的内容
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

        String beforetxt=s.toString();
        if(s.toString().equals("")){
            beforetxt="0";
        }

        Message msg=new Message();
        msg.what=15;
        msg.arg1=position;
        if(Integer.parseInt(beforetxt)>Integer.parseInt(points)){
            msg.arg2 =Integer.valueOf(points);
        }else{
            msg.arg2=Integer.valueOf(beforetxt);
        }
        msg.obj=fuhao;
        handler.sendMessage(msg);



    }



}
