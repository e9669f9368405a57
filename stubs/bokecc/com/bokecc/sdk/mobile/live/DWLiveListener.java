// Plain stand-in for the Bokecc (CC) live SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Events of a live room, delivered on the main thread. */
public interface DWLiveListener {
    void isPlayedBack(boolean isPlayedBack);
    void onStatisticsParams(Map<String, String> params);
    void onInformation(String msg);
    void onInitFinished(int playSourceCount, List<QualityInfo> qualityInfoList);
    void onLiveStatus(DWLive.PlayStatus status);
    void onException(DWLiveException exception);
    void onStreamEnd(boolean isNormal);
    void onSwitchVideoDoc(boolean isVideoMain);
    void onHistoryChatMessage(ArrayList<ChatMessage> chatLogs);
    /**
     * The DWLive stub calls only this event, echoing the logged-in viewer's own public line. It
     * never calls the other methods here, unlike the CC service, which also pushes other viewers'
     * chat, room status and the rest.
     */
    void onPublicChatMessage(ChatMessage msg);
    void onUserCountMessage(int count);
    void onSilenceUserChatMessage(ChatMessage msg);
    void onQuestion(Question question);
    void onAnswer(Answer answer);
    void onBanChat(int mode);
    void onUnBanChat(int mode);
    void onBanStream(String reason);
    void onUnbanStream();
    void onRollCall(int duration);
    void onVoteStart(int voteCount, int voteType);
    void onVoteStop();
    void onVoteResult(JSONObject jsonObject);
    void onBroadcastMsg(String msg);
    void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> msgs);
    void onPageChange(String docId, String docName, int width, int height, int pageNum, int docTotalPage);
    void onLivePlayedTime(int playedTime);
    void onLivePlayedTimeException(java.lang.Exception exception);
    void onSwitchSource(String switchInfo);
    void onKickOut(int type);
    void onPrivateChat(PrivateChatInfo info);
    void onPrivateChatSelf(PrivateChatInfo info);
    void onCustomMessage(String message);
    void onNotification(String message);
    void onPublishQuestion(String questionId);
    void onStartLottery(String lotteryId);
    void onStopLottery(String lotteryId);
    void onLotteryResult(boolean isWinner, String lotteryCode, String lotteryId, String winnerName);
    void onPrizeSend(int type, String viewerId, String viewerName);
    void onChatMessageStatus(String msgStatusJson);
    void onAnnouncement(boolean isRemove, String announcement);
    void onQuestionnairePublish(QuestionnaireInfo info);
    void onQuestionnaireStop(String questionnaireId);
    void onQuestionnaireStatis(QuestionnaireStatisInfo info);
    void onExeternalQuestionnairePublish(String title, String externalUrl);
    void onPracticePublish(PracticeInfo info);
    void onPracticStatis(PracticeStatisInfo info);
    void onPracticeSubmitResult(PracticeSubmitResultInfo info);
    void onPracticeStop(String practiceId);
    void onPracticeClose(String practiceId);
}
