// Stand-in for the Bmob SDK's cn.bmob.v3.BmobQuery (stubs/bmob): reads every row of a table from LocalTables;
// the table is the class the listener is declared for, as in the SDK.
package cn.bmob.v3

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import io.reactivex.disposables.Disposable

class BmobQuery<T> {

    @Suppress("UNCHECKED_CAST")
    fun findObjects(listener: FindListener<T>): Disposable = background({
        val type = LocalTables.typeArgument(listener) ?: throw BmobException(9015, "unknown table")
        LocalTables.rows(LocalTables.tableOf(type)).map { LocalTables.gson.fromJson(LocalTables.withoutPassword(it), type) as T }
            .toMutableList()
    }, { list, e -> listener.done(list, e) })
}
