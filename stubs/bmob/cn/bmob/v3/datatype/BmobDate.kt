// Stand-in for the Bmob SDK's cn.bmob.v3.datatype.BmobDate (stubs/bmob): a date column, "yyyy-MM-dd HH:mm:ss".
package cn.bmob.v3.datatype

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BmobDate(date: Date) {
    val date: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)
}
