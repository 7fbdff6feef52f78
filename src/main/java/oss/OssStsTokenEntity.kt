/*
 * Holds a set of temporary storage credentials together with the bucket, endpoint and folder that
 * uploads target. Every property is a lateinit with a private setter, so outside code can only
 * read them, and expiration is private with no getter at all. equals, hashCode and toString read
 * all seven fields, so calling them before every field is assigned throws
 * UninitializedPropertyAccessException.
 */
package oss

import java.io.Serializable

class OssStsToken : Serializable {
    // get 秘钥
    lateinit var accessKeySecret: String
        private set

    // get keyId
    lateinit var accessKeyId: String
        private set

    // 过期时间戳
    private var expiration: Long = 0

    // get 凭证
    lateinit var securityToken: String
        private set

    // get 上传文件保存的文件夹
    lateinit var uploadDir: String
        private set

    // get 上传的存储
    lateinit var ossBucket: String
        private set

    // get 上传 endpoint
    lateinit var endpoint: String
        private set

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is OssStsToken) return false
        if (this.accessKeySecret != o.accessKeySecret) return false
        if (this.accessKeyId != o.accessKeyId) return false
        if (this.expiration != o.expiration) return false
        if (this.securityToken != o.securityToken) return false
        if (this.uploadDir != o.uploadDir) return false
        if (this.ossBucket != o.ossBucket) return false
        if (this.endpoint != o.endpoint) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the same seven fields that equals compares using the multiplier 31, so equal
        // tokens hash alike.
        var result = accessKeySecret.hashCode()
        result = 31 * result + accessKeyId.hashCode()
        result = 31 * result + expiration.hashCode()
        result = 31 * result + securityToken.hashCode()
        result = 31 * result + uploadDir.hashCode()
        result = 31 * result + ossBucket.hashCode()
        result = 31 * result + endpoint.hashCode()
        return result
    }

    override fun toString(): String {
        return "OssStsToken(accessKeySecret=" + accessKeySecret + ", accessKeyId=" + accessKeyId +
                ", " + "expiration=" + expiration + ", securityToken=" + securityToken + ", uploadDir=" + uploadDir + ", " +
                "ossBucket=" + ossBucket + ", endpoint=" + endpoint + ")"
    }
}
