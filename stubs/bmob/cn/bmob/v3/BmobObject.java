// Stand-in for the Bmob SDK's cn.bmob.v3.BmobObject (stubs/bmob): a row of a table. Java, as the SDK is, so that
// objectId reads as a platform type the way the callers use it.
package cn.bmob.v3;

public class BmobObject {
    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() { return objectId; }

    public void setObjectId(String objectId) { this.objectId = objectId; }

    public String getCreatedAt() { return createdAt; }

    public String getUpdatedAt() { return updatedAt; }
}
