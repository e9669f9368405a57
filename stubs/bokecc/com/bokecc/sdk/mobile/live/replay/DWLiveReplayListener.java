// Plain stand-in for the Bokecc (CC) live SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.TreeSet;

public interface DWLiveReplayListener {
    void onInitFinished();
    void onChatMessage(TreeSet<ReplayChatMsg> msgs);
    void onPageInfoList(ArrayList<ReplayPageInfo> infoList);
    void onPageChange(String docId, String docName, int pageWidth, int pageHeight, int pageNum, int docTotalPage);
    void onQuestionAnswer(TreeSet<ReplayQAMsg> qaMsgs);
    void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> broadCastMsgs);
    void onException(DWLiveException exception);
}
