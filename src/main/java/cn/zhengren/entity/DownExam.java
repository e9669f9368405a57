/*
 * Holds one row of the DOWN_EXAM table as plain fields with getters and setters, which the exam
 * DAO reads and writes by column position. The constructor does not set the id. It stays null
 * until the DAO writes back the row id after an insert or fills it from a cursor.
 */
package cn.zhengren.entity;

/**
 * A downloaded paper (greenDAO entity, table "DOWN_EXAM"); mockName holds the paper's JSON.
 */
public class DownExam {

    /**
     * Null marks an entity that has no row yet; the DAO's hasKey tests exactly this.
     */
    private Long id;
    private String mockBaseId;
    private String mockBaseName;
    private String mockId;
    private String mockSubjectId;
    private String mockSubjectName;
    private String mockTypeId;
    private String mockTypeName;
    private String mockName;
    /**
     * These three fields are primitive ints, so they default to 0 and map to NOT NULL columns; an
     * unknown value cannot be told apart from 0.
     */
    private int mockTime;
    private String unitId;
    private String unitName;
    private int unitTime;
    private int time;

    /**
     * Takes every field except id, in column order; an object built here has a null id, so saving
     * it inserts a new row.
     */
    public DownExam(String mockBaseId, String mockBaseName, String mockId, String mockSubjectId, String mockSubjectName,
                    String mockTypeId, String mockTypeName, String mockName, int mockTime, String unitId,
                    String unitName, int unitTime, int time) {
        this.mockBaseId = mockBaseId;
        this.mockBaseName = mockBaseName;
        this.mockId = mockId;
        this.mockSubjectId = mockSubjectId;
        this.mockSubjectName = mockSubjectName;
        this.mockTypeId = mockTypeId;
        this.mockTypeName = mockTypeName;
        this.mockName = mockName;
        this.mockTime = mockTime;
        this.unitId = unitId;
        this.unitName = unitName;
        this.unitTime = unitTime;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMockBaseId() {
        return mockBaseId;
    }

    public void setMockBaseId(String mockBaseId) {
        this.mockBaseId = mockBaseId;
    }

    public String getMockBaseName() {
        return mockBaseName;
    }

    public void setMockBaseName(String mockBaseName) {
        this.mockBaseName = mockBaseName;
    }

    public String getMockId() {
        return mockId;
    }

    public void setMockId(String mockId) {
        this.mockId = mockId;
    }

    public String getMockSubjectId() {
        return mockSubjectId;
    }

    public void setMockSubjectId(String mockSubjectId) {
        this.mockSubjectId = mockSubjectId;
    }

    public String getMockSubjectName() {
        return mockSubjectName;
    }

    public void setMockSubjectName(String mockSubjectName) {
        this.mockSubjectName = mockSubjectName;
    }

    public String getMockTypeId() {
        return mockTypeId;
    }

    public void setMockTypeId(String mockTypeId) {
        this.mockTypeId = mockTypeId;
    }

    public String getMockTypeName() {
        return mockTypeName;
    }

    public void setMockTypeName(String mockTypeName) {
        this.mockTypeName = mockTypeName;
    }

    public String getMockName() {
        return mockName;
    }

    public void setMockName(String mockName) {
        this.mockName = mockName;
    }

    public int getMockTime() {
        return mockTime;
    }

    public void setMockTime(int mockTime) {
        this.mockTime = mockTime;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getUnitTime() {
        return unitTime;
    }

    public void setUnitTime(int unitTime) {
        this.unitTime = unitTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
