// Stand-in for the Bmob SDK's cn.bmob.v3.exception.BmobException (stubs/bmob): a failed call, with its error code.
package cn.bmob.v3.exception

class BmobException(val errorCode: Int, message: String?) : Exception(message)
