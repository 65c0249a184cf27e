/*
 * Holds the server endpoint paths as public static, non-final strings. Fields built as URL + path
 * are absolute, fixed when the class is initialized. The rest are bare paths that start with "/"
 * and carry no base. Several endpoints exist in both forms, such as doUpload, doDiscuss,
 * doDiscussClose and doReply, so callers must pick the form their HTTP helper expects.
 */
package com.dorremex.constants;

import com.calrovel.xxx.webapp.openapi.OpenApiUrl;

/**
 * 
* @ClassName: URLConstant 
* @Description: URL链接常量类
*
*/
public class URLConstant {
	/**
	 * Read once when the class is initialized. Reassigning URL later does not change the fields
	 * already concatenated from it.
	 */
	public static String URL = OpenApiUrl.getBaseUrl();
	public static String getInvitedName = URL + "/PformAction/getInvitedName";//获取讨论的编辑
	public static String doDiscussTop = URL + "/PformAction/doDiscussTop";//讨论置顶
	public static String doDiscussDel = URL + "/PformAction/doDiscussDel";//讨论删除
	/**
	 * 上传文件的URL
	 */
	public static String UPLOAD_FILE = URL + "/PublicAction/doUpload";
	/**
	 * Same endpoint as UPLOAD_FILE, but without the base URL prefix.
	 */
	public static String MY_UPLOAD_FILE = "/PublicAction/doUpload";
	public static String doDiscuss = URL + "/PformAction/doDiscuss";
	/**
	 * Relative form of doDiscuss; the value is identical to doReplyChange's path family only in
	 * its /PformAction prefix.
	 */
	public static String doDiscussNew = "/PformAction/doDiscuss";
	public static String getDiscussList = URL + "/PformAction/getDiscussList";
	public static String getMyDiscussList = URL + "/PformAction/getSelfDiscussList";
	public static String getUploadBBS = URL + "/PcolleagueAction/getUploadBBS";
	public static String doReplyList = URL + "/PformAction/doReplyList";
	public static String doReply = URL + "/PformAction/doReply";
	/**
	 * Bare path; the getter-style name does not mean it is read-only on the server side.
	 */
	public static String getBBSSave = "/PcolleagueAction/getBBSSave";//点赞接口
	public static String getBBSReply = "/PcolleagueAction/getBBSReply";//论坛的消息回复接口
	public static String getPraise ="/PcolleagueAction/getPraise";//点赞排行榜接口
	public static String doBBSDel = "/PcolleagueAction/doBBSDel";//论坛-删除接口
	public static String doDiscussAdd = URL + "/PformAction/doDiscussAdd";//新版通用讨论编辑保存接口
	/**
	 * Relative form; the member-removal screen uses doDiscussCloseURL instead.
	 */
	public static String doDiscussClose = "/PformAction/doDiscussClose";//讨论删除
	public static String doDiscussCloseURL = URL + "/PformAction/doDiscussClose";//讨论删除     注意此处URL是全路径
	public static String getRBBSPopList = "/PcolleagueAction/getRBBSPopList";//获取匿名人员/群组列表
	public static String getBBSList = "/PcolleagueAction/getBBSList";//获取广播
	public static String getPersonalBBSList = "/PcolleagueAction/getPersonalBBSList";//个人广播
	public static String getUnreadBBSReplyCount = "/PcolleagueAction/getUnreadBBSReplyCount";//获取对自己发表消息进行未读评论的数量
	public static String getUnreadReplyList = "/PcolleagueAction/getUnreadReplyList";//获取我发送过的广播的未读评论记录 
	/**
	 * Points to the same path as doReply, but without the base URL prefix.
	 */
	public static String doReplyChange = "/PformAction/doReply" ;//讨论中新版的时间返回


	 
	
	
	public static String getRBBSList = "/PcolleagueAction/getRBBSList"; //获取指定类别的匿名广播
	/**
	 * 调用统一提交保存数据的接口
	 */
	public static String saveTysp = "/PformAction/doGeneralSubmitAdd";//新版通用提交保存
	
	/**
	 * From this point on, every endpoint is stored only as a bare path.
	 */
	public static String getTempList = "/PapproveAction/getTempList"; //获取待处理人员或群组列表
	public static String doBBSReplyDel = "/PcolleagueAction/doBBSReplyDel";//删除广播评论
	public static String doAttendanceAdd = "/PattendanceAction/doAttendanceAdd";//签到接口

	public static String getAttdList = "/PattendanceAction/getAttdList";//获取考勤列表
	public static String getAbnormalAttdList = "/PattendanceAction/getAbnormalAttdList";//获取异常考勤列表
	public static String getOORGDic = "/PsetAction/getOORGDic";//获取所有外部单位列表
	public static String doDeleteOrg = "/OrgAction/doDeleteOrg";//删除外部单位
	public static String doOrgEditor = "/OrgAction/doOrgEditor";//添加|编辑单位
	/**
	 * Bare path with no descriptive comment; only its name identifies it.
	 */
	public static String doBBSRead = "/PcolleagueAction/doBBSRead";
	public static String getPendingList = "/PapproveAction/getPendingList";//待办接口
	public static String getStartSelfList = "/PapproveAction/getStartSelfList";//我发起的接口
	public static String getStartGroupList = "/PapproveAction/getStartGroupList";
	public static String getApprovedList = "/PapproveAction/getApprovedList";//已办
	public static String getCompletedList = "/PapproveAction/getCompletedList";//办结

	
	public static String getNewBBS = "/PcolleagueAction/getNewBBS";//我的名片--预警中心
	public static String getGroupTeamList = "/PcolleagueAction/getGroupTeamList";//我的名片--标签组
	public static String doLabelTeam = "/PcolleagueAction/doLabelTeam";//创建标签组
	public static String deleteLabelTeam = "/PcolleagueAction/deleteLabelTeam";//删除新建组

	public static String getWageDetail = "/PattendanceAction/getWageDetail";//获取工资明细列表
	public static String doPromUrl = "/PromAction/doPromUrl";//彩蛋接口
	public static String getDonation = "/PromAction/getDonation";//擂台用户获取
}
