package com.privevia.rechargesdk.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.privevia.rechargesdk.listener.BusinessCallBack;
import com.privevia.rechargesdk.model.ObuIssueInstitutions;
import com.privevia.rechargesdk.model.ObuRespIssue;
import com.privevia.rechargesdk.model.ObuVehInfo;
import com.privevia.rechargesdk.model.PicList;

import java.util.Map;

public enum ObuOperationHelper {

    INSTANCE;

    /**
     * 获取OBU激活信息
     *
     * @param mContext  上下文
     * @param picList   图片列表
     * @param callBack  返回车辆信息
     */
    public void getObuActivationInfo(Context mContext, PicList picList, BusinessCallBack<ObuVehInfo> callBack) {
        ObuInstallManager.INSTANCE.startActivation(mContext, picList, callBack);
    }

    /**
     * 确认发行
     *
     * @param callBack  回调
     */
    public void confirmIssue(BusinessCallBack<String> callBack) {
        ObuInstallManager.INSTANCE.sendVerificationCode(callBack);
    }

    /**
     * OBU发行
     *
     * @param code      验证码
     * @param callBack  回调
     */
    public void obuIssue(String code, BusinessCallBack<String> callBack) {
        ObuInstallManager.INSTANCE.confirmIssue(code, callBack);
    }

    /**
     * 二次发行请求入口
     *
     * @param mContext  上下文
     * @param picList   图片列表
     * @param callBack  返回发行结果
     */
    public void getTwoIssueObuCardInfo(Context mContext, PicList picList, BusinessCallBack<ObuRespIssue> callBack) {
        ObuInstallManager.INSTANCE.startTwoIssue(mContext, picList, callBack);
    }

    /**
     * 使能公车加装
     *
     * @param increase 是否使能
     */
    public void setIncrease(boolean increase) {
        ObuInstallManager.INSTANCE.setEnabled(increase);
    }

    /**
     * 设置指令码
     *
     * @param instructionCode 指令码
     * @return  是否设置成功
     */
    public boolean setupInstructionCode(@NonNull String instructionCode) {
        return ObuInstallManager.INSTANCE.setInstructionCode(instructionCode);
    }

    /**
     * 激活OBU
     */
    public void obuActive(BusinessCallBack<String> callBack) {
        ObuInstallManager.INSTANCE.activateObu(callBack);
    }

    /**
     * 设置用户名及密码
     *
     * @param username  用户名
     * @param password  密码
     * @return  是否设置成功
     */
    public boolean setupHandSet(@NonNull String username, @NonNull String password) {
        return ObuInstallManager.INSTANCE.setUserCredentials(username, password);
    }

    /**
     * 保存发行方信息
     *
     * @param issueInstitutions     发行方信息
     * @return  是否保存成功
     */
    public boolean setUpObuProducetInfo(@NonNull ObuIssueInstitutions issueInstitutions) {
        return ObuInstallManager.INSTANCE.setIssueInstitutions(issueInstitutions);
    }

    /**
     * 以key-value形式设置其余特殊参数
     *
     * @param map   特殊参数
     * @return  是否设置成功
     */
    public boolean setSpecialParameter(Map<String, String> map) {
        return ObuInstallManager.INSTANCE.setParams(map);
    }
}
