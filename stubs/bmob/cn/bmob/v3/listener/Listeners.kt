// Stand-ins for the Bmob SDK's listener types in cn.bmob.v3.listener (stubs/bmob). Each done() is called once,
// on the main thread, with either a result or a BmobException.
package cn.bmob.v3.listener

import cn.bmob.v3.exception.BmobException

abstract class SaveListener<T> {
    abstract fun done(result: T?, e: BmobException?)
}

abstract class UpdateListener {
    abstract fun done(e: BmobException?)
}

abstract class QueryListener<T> {
    abstract fun done(result: T?, e: BmobException?)
}

abstract class FindListener<T> {
    abstract fun done(list: MutableList<T>?, e: BmobException?)
}

abstract class FetchUserInfoListener<T> {
    abstract fun done(user: T?, e: BmobException?)
}

abstract class CloudCodeListener {
    abstract fun done(result: Any?, e: BmobException?)
}
