/*
 * Converts a list of exam beans from a response into a list of ExamItem objects, using one static
 * method that branches on each bean's numeric exam type. Types 1 and 2 and types 5–8 and 11–13 map
 * one bean to one item. Types 3 and 4 flatten a parent into one item per child. Types 9, 10 and 14
 * keep the parent as one item with a nested children list. Beans that fail validation contribute
 * nothing, and an exception thrown while reading one bean is logged before the loop moves on to
 * the next bean.
 */
package com.example.administrator.livezhengren.project.exam.convert;

import com.example.administrator.livezhengren.model.response.ResponseExamEntity;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;

import java.util.ArrayList;
import java.util.List;

public class ExamListConverter {
    /**
     * Returns a new list in input order. For example, a type-1 bean, then a type-3 bean with 2
     * children, then a type-9 bean with 3 children yields 1 + 2 + 1 = 4 entries.
     */
    public static final ArrayList<ExamItem> toExamItems(List<ResponseExamEntity.DataBean.ExamListBean> beans){
        ArrayList<ExamItem> result = new ArrayList<>();
        // A null or empty input gives an empty but modifiable list rather than null.
        if(beans == null || beans.size() == 0){
            return result;
        }
        for(int i = 0; i < beans.size(); ++i){
            ResponseExamEntity.DataBean.ExamListBean bean = beans.get(i);
            // Null entries are skipped silently, so the output can be shorter than the input.
            if(bean == null){
                continue;
            }
            // The try sits inside the loop, so one failing bean does not stop the conversion of
            // the beans that follow it.
            try {
                // Single items of type 1 or 2 are kept only when they have at least one option.
                if (bean.getExamType() == 1 || bean.getExamType() == 2) {
                    if((bean.getOptionList() == null || bean.getOptionList().size() == 0)){
                        continue;
                    }
                    ExamItem examItem = new ExamItem();
                    // The item is appended before its fields are filled, so if a getter throws
                    // partway through, a partly filled item stays in the result.
                    result.add(examItem);
                    // The type and examType fields share the same code, and the id and itemId
                    // fields share the same bean id.
                    examItem.type = examItem.examType = bean.getExamType();
                    examItem.id = examItem.itemId = bean.getExamId();
                    examItem.examId = bean.getExamId();
                    examItem.title = bean.getExamTitle();
                    examItem.options = bean.getOptionList();
                    examItem.resolution = bean.getExamResolution();
                    examItem.videoUrl = bean.getExamResolutionVideo();
                    examItem.voiceUrl = bean.getExamVoiceUrl();
                    examItem.categories = bean.getTagList();
                    examItem.note = bean.getExamNote();
                    // isCollect is true only for a flag of exactly 1; every other value reads as
                    // false.
                    examItem.isCollect = bean.getIsCollect() == 1;
                    examItem.collectNum = bean.getExamCollectNum();
                    examItem.rightNum = bean.getExamRightNum();
                    examItem.errorNum = bean.getExamErrorNum();
                    examItem.rightRate = bean.getRightRate();
                    examItem.sharedFlag = bean.getIsSingle();
                } else if (bean.getExamType() == 3 || bean.getExamType() == 4) {
                    // Types 3 and 4 expand into consecutive flat items, one per child, and each
                    // carries the parent's title as a prefix.
                    if((bean.getExamList() == null || bean.getExamList().size() == 0)){
                        continue;
                    }
                    // Child items are staged in a local list and copied into the result only after
                    // the loop, so a rejected group leaves no trace.
                    ArrayList<ExamItem> items = new ArrayList<>();
                    boolean bEnableAdd = false;//子题需要全部满足才行（对应bean.getExamList().size()）
                    for(int j = 0; j < bean.getExamList().size(); ++j){
                        ResponseExamEntity.DataBean.ExamListBean child = bean.getExamList().get(j);
                        // A null child, or a child whose options are null or empty, ends the loop
                        // early. The remaining children are never converted, and the size check
                        // below then rejects the whole group.
                        if(child == null){
                            break;
                        }
                        if((child.getOptionList() == null)){
                            break;
                        }
                        if(child.getOptionList().size() == 0){
                            break;
                        }

                        ExamItem examItem = new ExamItem();
                        items.add(examItem);
                        examItem.type = examItem.examType = bean.getExamType();
                        // All items in a group share the parent's id and itemId, while examId
                        // holds the child's id, so examId and groupIndex are what tell the items
                        // apart.
                        examItem.id = examItem.itemId = bean.getExamId();
                        examItem.groupSize = bean.getExamList().size();
                        // groupIndex is one-based. With 3 children, the indices are 1, 2 and 3,
                        // and groupSize is 3 for every item.
                        examItem.groupIndex = j+1;
                        examItem.examId = child.getExamId();
                        // The title becomes the parent title, an HTML line break, a coloured
                        // "(index/size)" counter, four non-breaking spaces and then the child
                        // title. For example, the second of three children gets "(2/3)" placed
                        // between the two titles.
                        String ssTop = "<font color=\"#FF4825\">(" + examItem.groupIndex + "/" + examItem.groupSize + ")</font>";
                        examItem.title = bean.getExamTitle() + "<br/>" + ssTop + "&nbsp;&nbsp;&nbsp;&nbsp;" + child.getExamTitle();
                        examItem.options = child.getOptionList();
                        examItem.sharedFlag = child.getIsSingle();
                        examItem.resolution = child.getExamResolution();
                        examItem.videoUrl = child.getExamResolutionVideo();
                        examItem.voiceUrl = child.getExamVoiceUrl();
                        examItem.categories = child.getTagList();
                        // The note, collect flag and collect count come from the parent, so they
                        // are identical on every item of the group.
                        examItem.note = bean.getExamNote();
                        examItem.isCollect = bean.getIsCollect() == 1;
                        examItem.collectNum = bean.getExamCollectNum();
                        examItem.rightNum = bean.getExamRightNum();//父节点的
                        examItem.errorNum = bean.getExamErrorNum();//父节点的
                        examItem.rightRate = bean.getRightRate();//父节点的
                    }
                    // The group is accepted only if every child produced an item. For example,
                    // with 3 children where the second is null, the loop builds 1 item, 1 ≠ 3, and
                    // nothing is added.
                    if(items.size() != 0){
                        if(items.size() == bean.getExamList().size()){
                            bEnableAdd = true;
                        }
                    }
                    if(bEnableAdd){
                        result.addAll(items);
                    }
                }
                else if (bean.getExamType() == 5 || bean.getExamType() == 6 || bean.getExamType() == 7 || bean.getExamType() == 8
                        || bean.getExamType() == 11 || bean.getExamType() == 12 || bean.getExamType() == 13) {
                    // This branch has no option check. It stores the answer in rightAnswer, puts
                    // tags in examPoints instead of categories, copies the id into questionId, and
                    // leaves rightRate unset.
                    ExamItem examItem = new ExamItem();
                    result.add(examItem);
                    examItem.type = examItem.examType = bean.getExamType();
                    examItem.id = examItem.questionId = bean.getExamId();
                    examItem.examId = bean.getExamId();
                    examItem.title = bean.getExamTitle();
                    examItem.rightAnswer = bean.getExamAnswer();
                    examItem.resolution = bean.getExamResolution();
                    examItem.videoUrl = bean.getExamResolutionVideo();
                    examItem.voiceUrl = bean.getExamVoiceUrl();
                    examItem.examPoints = bean.getTagList();
                    examItem.note = bean.getExamNote();
                    examItem.isCollect = bean.getIsCollect() == 1;
                    examItem.collectNum = bean.getExamCollectNum();
                    examItem.rightNum = bean.getExamRightNum();
                    examItem.errorNum = bean.getExamErrorNum();
                }
                else if (bean.getExamType() == 9) {
                    // Type 9 keeps the parent as a single item and nests one sub-item per child
                    // inside it, instead of flattening them the way types 3 and 4 do.
                    if((bean.getExamList() == null || bean.getExamList().size() == 0)){
                        continue;
                    }
                    ExamItem examItem = new ExamItem();
                    examItem.type = bean.getExamType();
                    // The parent id is stored in id, groupId and examId.
                    examItem.id = examItem.groupId = bean.getExamId();
                    examItem.examId = bean.getExamId();
                    examItem.title = bean.getExamTitle();
                    examItem.isCollect = bean.getIsCollect() == 1;

                    // The flag starts true, and any invalid child clears it. One bad child
                    // therefore discards the parent together with the sub-items already built.
                    boolean bEnableAdd = true;
                    for(int j = 0; j < bean.getExamList().size(); ++j){
                        ResponseExamEntity.DataBean.ExamListBean child = bean.getExamList().get(j);
                        if(child == null){
                            bEnableAdd = false;
                            break;
                        }
                        if((child.getOptionList() == null)){
                            bEnableAdd = false;
                            break;
                        }
                        if(child.getOptionList().size() == 0){
                            bEnableAdd = false;
                            break;
                        }

                        ExamItem subExamItem = new ExamItem();
                        if(examItem.children == null){
                            // children and childExams are the same list object, so items added
                            // through children are also visible through childExams.
                            examItem.children = examItem.childExams = new ArrayList<>();
                        }
                        examItem.children.add(subExamItem);
                        // Each sub-item takes the parent's type and id as questionType and
                        // questionId, and the child's id as examId. totalCount and currentPosition
                        // give a one-based position such as 2 of 3.
                        subExamItem.questionType = bean.getExamType();
                        subExamItem.questionId = bean.getExamId();
                        subExamItem.examId = child.getExamId();
                        subExamItem.totalCount = bean.getExamList().size();
                        subExamItem.currentPosition = j+1;
                        subExamItem.options = child.getOptionList();
                        subExamItem.resolution = child.getExamResolution();
                        subExamItem.videoUrl = child.getExamResolutionVideo();
                        subExamItem.voiceUrl = child.getExamVoiceUrl();
                        // submitMode carries the child's isSingle value.
                        subExamItem.submitMode = child.getIsSingle();
                        subExamItem.isCollect = bean.getIsCollect() == 1;
                        subExamItem.note = bean.getExamNote();

                        // collectNum comes from the parent. rightNum, errorNum and rightRate are
                        // overwritten on every iteration, so after the loop they hold the last
                        // child's values.
                        examItem.collectNum = bean.getExamCollectNum();
                        examItem.rightNum = child.getExamRightNum();
                        examItem.errorNum = child.getExamErrorNum();
                        examItem.rightRate = child.getRightRate();
                    }
                    if(bEnableAdd){
                        result.add(examItem);
                    }
                }
                else if (bean.getExamType() == 10) {
                    // Type 10 follows the same rules as type 9. The differences are that it sets
                    // neither groupId nor childExams, and it copies each child's own title into
                    // its sub-item.
                    if((bean.getExamList() == null || bean.getExamList().size() == 0)){
                        continue;
                    }
                    ExamItem examItem = new ExamItem();
                    examItem.type = bean.getExamType();
                    examItem.id = bean.getExamId();
                    examItem.examId = bean.getExamId();
                    examItem.title = bean.getExamTitle();
                    examItem.isCollect = bean.getIsCollect() == 1;

                    boolean bEnableAdd = true;
                    for(int j = 0; j < bean.getExamList().size(); ++j){
                        ResponseExamEntity.DataBean.ExamListBean child = bean.getExamList().get(j);
                        if(child == null){
                            bEnableAdd = false;
                            break;
                        }
                        if((child.getOptionList() == null)){
                            bEnableAdd = false;
                            break;
                        }
                        if(child.getOptionList().size() == 0){
                            bEnableAdd = false;
                            break;
                        }
                        ExamItem subExamItem = new ExamItem();
                        if(examItem.children == null){
                            examItem.children = new ArrayList<>();
                        }
                        examItem.children.add(subExamItem);
                        subExamItem.questionType = bean.getExamType();
                        subExamItem.questionId = bean.getExamId();
                        subExamItem.examId = child.getExamId();
                        // Unlike type 9, each sub-item gets its own title from its child.
                        subExamItem.title = child.getExamTitle();
                        subExamItem.totalCount = bean.getExamList().size();
                        subExamItem.currentPosition = j+1;
                        subExamItem.options = child.getOptionList();
                        subExamItem.resolution = child.getExamResolution();
                        subExamItem.videoUrl = child.getExamResolutionVideo();
                        subExamItem.voiceUrl = child.getExamVoiceUrl();
                        subExamItem.submitMode = child.getIsSingle();
                        subExamItem.isCollect = bean.getIsCollect() == 1;
                        subExamItem.note = bean.getExamNote();

                        // As in type 9, the parent's counters end up holding the values of the
                        // last child in the list.
                        examItem.collectNum = bean.getExamCollectNum();
                        examItem.rightNum = child.getExamRightNum();
                        examItem.errorNum = child.getExamErrorNum();
                        examItem.rightRate = child.getRightRate();
                    }
                    if(bEnableAdd){
                        result.add(examItem);
                    }
                }
                else if (bean.getExamType() == 14) {
                    // Type 14 also nests children, but only a null child rejects the parent.
                    // Options are not required, and sub-items carry rightAnswer instead of
                    // options.
                    if((bean.getExamList() == null || bean.getExamList().size() == 0)){
                        continue;
                    }
                    ExamItem examItem = new ExamItem();
                    examItem.type = bean.getExamType();
                    examItem.id = bean.getExamId();
                    examItem.examId = bean.getExamId();
                    examItem.title = bean.getExamTitle();
                    examItem.isCollect = bean.getIsCollect() == 1;

                    boolean bEnableAdd = true;
                    for(int j = 0; j < bean.getExamList().size(); ++j){
                        ResponseExamEntity.DataBean.ExamListBean child = bean.getExamList().get(j);
                        if(child == null){
                            bEnableAdd = false;
                            break;
                        }
                        ExamItem subExamItem = new ExamItem();
                        if(examItem.children == null){
                            examItem.children = new ArrayList<>();
                        }
                        examItem.children.add(subExamItem);
                        // The type is written to examType rather than questionType, and no
                        // submitMode or rightRate is set on sub-items in this branch.
                        subExamItem.examType = bean.getExamType();
                        subExamItem.questionId = bean.getExamId();
                        subExamItem.examId = child.getExamId();
                        subExamItem.title = child.getExamTitle();
                        subExamItem.totalCount = bean.getExamList().size();
                        subExamItem.currentPosition = j+1;
                        subExamItem.rightAnswer = child.getExamAnswer();
                        subExamItem.resolution = child.getExamResolution();
                        subExamItem.videoUrl = child.getExamResolutionVideo();
                        subExamItem.voiceUrl = child.getExamVoiceUrl();
                        subExamItem.isCollect = bean.getIsCollect() == 1;
                        subExamItem.note = bean.getExamNote();

                        examItem.collectNum = bean.getExamCollectNum();
                        // rightNum and errorNum end with the last child's values, and rightRate is
                        // not touched for this type.
                        examItem.rightNum = child.getExamRightNum();
                        examItem.errorNum = child.getExamErrorNum();
                    }
                    if(bEnableAdd){
                        result.add(examItem);
                    }
                }
            } catch (Exception e){
                // Only the exception message is logged. Any item already appended to the result
                // for this bean, as in the type 1 and 2 branch, stays there.
                MingToolLogHelper.i(e.getMessage());
            }
        }
        // Beans whose type matches none of the branches pass through without adding anything.
        return result;
    }
}
