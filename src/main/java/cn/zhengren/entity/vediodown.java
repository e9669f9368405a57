/*
 * Holds one row of the VEDIODOWN table; every field is a string or a boxed type, so any of them
 * can be null and is stored as NULL. The no-argument constructor leaves all fields null. The full
 * constructor, which the DAO uses when reading, takes the id first and the rest in column order.
 */
package cn.zhengren.entity;

/**
 * A video chosen for offline viewing (greenDAO entity, table "VEDIODOWN").
 */
public class vediodown {

    private Long id;
    private String vedioUrl;
    private String name;
    private String className;
    private String classId;
    private String chapterId;
    private String chapterName;
    private String locationurl;
    /**
     * Three states: null when never set, otherwise true or false; the DAO keeps null distinct from
     * false.
     */
    private Boolean isDone;
    /**
     * Null when unknown; the DAO stores it as NULL rather than 0.
     */
    private Integer totalSize;

    public vediodown() {
    }

    /**
     * Argument order must match the DAO's readEntity, which passes values by column position.
     */
    public vediodown(Long id, String vedioUrl, String name, String className, String classId, String chapterId,
                     String chapterName, String locationurl, Boolean isDone, Integer totalSize) {
        this.id = id;
        this.vedioUrl = vedioUrl;
        this.name = name;
        this.className = className;
        this.classId = classId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.locationurl = locationurl;
        this.isDone = isDone;
        this.totalSize = totalSize;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getLocationurl() {
        return locationurl;
    }

    public void setLocationurl(String locationurl) {
        this.locationurl = locationurl;
    }

    public Boolean getIsDone() {
        return isDone;
    }

    public void setIsDone(Boolean isDone) {
        this.isDone = isDone;
    }

    public Integer getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Integer totalSize) {
        this.totalSize = totalSize;
    }
}
