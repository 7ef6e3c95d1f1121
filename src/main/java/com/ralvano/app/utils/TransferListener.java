/*
 * Callback interface that extends the EmvControllerListener of the card reader library with
 * callbacks for a swiped magnetic card, a cancelled card reader and a finished qpboc transaction.
 */
package com.ralvano.app.utils;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;

public interface TransferListener extends EmvControllerListener {

    /**
     * 刷卡成功
     * 
     */
    public void onSwipMagneticCard(SwipResult result);

    /**
     * 取消刷卡
     * 
     */
    public void onOpenCardreaderCanceled();
    
    /**
     * Receives the EmvTransInfo of the finished qpboc transaction.
     */
    public void onQpbocFinished(EmvTransInfo qpbocTransInfo);

}
