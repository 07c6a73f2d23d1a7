@file:JvmName("CommonUtils")

package app.util

import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import app.callback.ColorPickerHost
import app.event.ContainerUpdateEvent
import fr.cytelix.loka.R
import fr.cytelix.solica.utils.Tools
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.`IntrinsicsKt__IntrinsicsJvmKt$createCoroutineUnintercepted$$inlined$createCoroutineFromSuspendFunction$IntrinsicsKt__IntrinsicsJvmKt$3` as CoroutineFromSuspendFunction
import kotlin.coroutines.intrinsics.`IntrinsicsKt__IntrinsicsJvmKt$createCoroutineUnintercepted$$inlined$createCoroutineFromSuspendFunction$IntrinsicsKt__IntrinsicsJvmKt$4` as CoroutineFromSuspendFunctionInContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * No bounds check: a range past either array throws ArrayIndexOutOfBoundsException. A length of 0
 * always returns true.
 */
fun regionMatches(thisOffset: Int, otherOffset: Int, length: Int, a: ByteArray, b: ByteArray): Boolean {
    var i = 0

    while (i < length) {
        if (a[i + thisOffset] != b[i + otherOffset]) {
            return false
        }

        ++i
    }

    return true
}

fun checkOffsetAndCount(arrayLength: Long, offset: Long, count: Long) {
    // OR keeps any sign bit, so the first test passes only when offset and count are both
    // non-negative. Subtracting instead of adding offset and count cannot overflow. With size 10
    // and offset 4, count 6 passes and count 7 throws.
    if ((offset or count) >= 0L && offset <= arrayLength && arrayLength - offset >= count) return
    throw ArrayIndexOutOfBoundsException("size=" + arrayLength + " offset=" + offset + " byteCount=" + count)
}

fun checkRadix(radix: Int) {
    // 2..36 covers the ten digits plus the 26 letters.
    if (!IntRange(2, 36).contains(radix)) {
        throw IllegalArgumentException("radix " + radix + " was not in valid range " + IntRange(2, 36))
    }
}

fun createCoroutine(
    receiver: Any?,
    completion: Continuation<Any?>,
    block: ColorPickerHost
): Continuation<Any?> {
    val continuation: Continuation<Any?>
    if (block !is BaseContinuationImpl) {
        val context = completion.context
        if (context === EmptyCoroutineContext) {
            continuation = CoroutineFromSuspendFunction(receiver, completion, block)
        } else {
            continuation = CoroutineFromSuspendFunctionInContext(completion, context, block, receiver)
        }
        return continuation
    } else {
        @Suppress("UNCHECKED_CAST")
        continuation = (block as BaseContinuationImpl).create(receiver, completion) as Continuation<Any?>
        return continuation
    }
}

/**
 * With ignoreCase, the lower-case forms of the upper-cased chars are also compared, so pairs whose
 * upper-case forms differ but whose lower-case forms agree still match.
 */
fun isEmptyEqualChars(charLeft: Char, charRight: Char, ignoreCase: Boolean): Boolean {
    if (charLeft == charRight) {
        return true
    } else {
        if (ignoreCase) {
            val upperLeft = Character.toUpperCase(charLeft)
            val upperRight = Character.toUpperCase(charRight)
            if (upperLeft == upperRight || Character.toLowerCase(upperLeft) == Character.toLowerCase(
                    upperRight
                )
            ) {
                return true
            }
        }

        return false
    }
}

/**
 * Format a duration as days, hours and minutes
 * @param seconds : duration in seconds
 * @return duration as a string
 */
fun formatDuration(seconds: Long): String {
    // Zero is allowed and gives "0 minute"; leftover seconds are dropped. Example: 90061 gives "1
    // jour 1 heure 1 minute".
    if (seconds < 0) throw IllegalArgumentException("seconds must be null or positive")
    val days = seconds / 86400
    val secondsLeft = seconds % 86400
    val hours = secondsLeft / 3600
    val minutes = secondsLeft % 3600 / 60
    val strings = ArrayList<String>()
    // The plural "s" is added only from 2 on, so 0 and 1 stay singular.
    if (days > 0) {
        strings.add(
            String.format(
                Locale.getDefault(),
                "%d jour" + if (days >= 2) "s" else "",
                days
            )
        )
    }
    // Hours are shown whenever days are, even at zero, so 86400 gives "1 jour 0 heure 0 minute".
    if (hours > 0 || days > 0) {
        strings.add(
            String.format(
                Locale.getDefault(),
                "%d heure" + if (hours >= 2) "s" else "",
                hours
            )
        )
    }
    strings.add(
        String.format(
            Locale.getDefault(),
            "%d minute" + if (minutes >= 2) "s" else "",
            minutes
        )
    )
    return TextUtils.join(" ", strings)
}

/**
 * Format a date as 'Today', 'Yesterday', 'Tomorrow' or as a capitalized date
 * with the locale's best pattern for weekday, day, month and year
 * @param context : context
 * @param date : date
 * @return string
 */
fun formatRelativeDate(context: Context, date: Date): String {
    val today = Calendar.getInstance()
    today.add(Calendar.DAY_OF_YEAR, 0)
    val yesterday = Calendar.getInstance()
    yesterday.add(Calendar.DAY_OF_YEAR, -1)
    val tomorrow = Calendar.getInstance()
    tomorrow.add(Calendar.DAY_OF_YEAR, 1)
    val d = Calendar.getInstance()
    d.time = date
    // Year and day of year are compared, not timestamps, so any time on the same calendar day
    // matches; add rolls yesterday and tomorrow across year boundaries.
    return if (today[Calendar.YEAR] == d[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == d[Calendar.DAY_OF_YEAR]) {
        context.resources.getString(R.string.today)
    } else if (yesterday[Calendar.YEAR] == d[Calendar.YEAR] && yesterday[Calendar.DAY_OF_YEAR] == d[Calendar.DAY_OF_YEAR]) {
        context.resources.getString(R.string.yesterday)
    } else if (tomorrow[Calendar.YEAR] == d[Calendar.YEAR] && tomorrow[Calendar.DAY_OF_YEAR] == d[Calendar.DAY_OF_YEAR]) {
        context.resources.getString(R.string.tomorrow)
    } else {
        val dateFormat = SimpleDateFormat(
            DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEddMMMMyyyy"),
            Locale.getDefault()
        )
        Tools.capitalize(dateFormat.format(date))
    }
}

fun getCancellableContinuation(uContinuation: Continuation<*>?): kotlinx.coroutines.h_2<*> {
    if (uContinuation !is kotlinx.coroutines.internal.e_2<*>) {
        return kotlinx.coroutines.h_2(1, uContinuation)
    } else {
        val claimed: kotlinx.coroutines.h_2<*>? = uContinuation.j()
        val reusable: kotlinx.coroutines.h_2<*>?
        if (claimed == null || !claimed.w()) {
            reusable = null
        } else {
            reusable = claimed
        }

        return reusable ?: kotlinx.coroutines.h_2(2, uContinuation)
    }
}

fun intercepted(uContinuation: Continuation<Any?>): Continuation<Any?> {
    val continuationImpl = uContinuation as? ContinuationImpl;
    val completion: Continuation<Any?>
    if (continuationImpl != null) {
        // The result is stored in intercepted, so later calls return the same object; without an
        // interceptor the continuation itself is stored.
        val cached: Continuation<Any?>? = continuationImpl.intercepted
        if (cached != null) {
            completion = cached
        } else {
            val interceptor = continuationImpl.context[ContinuationInterceptor]
            val created: Continuation<Any?>
            if (interceptor != null) {
                created = kotlinx.coroutines.internal.e_2(interceptor as kotlinx.coroutines.t_2, continuationImpl)
            } else {
                created = continuationImpl
            }
            continuationImpl.intercepted = created
            completion = created
        }
    } else {
        completion = uContinuation
    }
    return completion
}

fun isWhitespaceOrSpace(c: Char): Boolean =
    Character.isWhitespace(c) || Character.isSpaceChar(c)


fun invokeOnJob(
    job: kotlinx.coroutines.W_2,
    asStateObservation: Boolean,
    handler: kotlinx.coroutines.Z_2,
    mask: Int
): kotlinx.coroutines.H_2
{
    // Bits of the mask select the default values of the flags
    val onCancelling = if ((mask and 1) != 0) false else asStateObservation
    // Example: mask 3 gives onCancelling false and invokeImmediately true; mask 0 keeps
    // asStateObservation and false.
    val invokeImmediately = (mask and 2) != 0
    return (job as kotlinx.coroutines.e0_2).B(
        onCancelling, invokeImmediately, handler)
}

@Throws(IOException::class)
fun readAll(reader: Reader): String {
    val writer = StringWriter()
    val buffer = CharArray(1024 * 8)
    var count: Int=0
    // Loops until read returns -1 at end of stream; the reader is not closed here.
    while (reader.read(buffer).also { count = it } >= 0) {
        writer.write(buffer, 0, count)
    }
    return writer.toString()
}

fun startCoroutineSafely(
    block: ColorPickerHost,
    receiver: kotlinx.coroutines.a_2,
    This : kotlinx.coroutines.a_2)
{
    // Any throwable from creating or starting is passed to This.g first, then rethrown so the
    // caller still sees it.
    try {
        val completion2 = intercepted(createCoroutine(
            receiver, This,
            block ))

        kotlinx.coroutines.internal.a_2.e(completion2,
            ContainerUpdateEvent.INSTANCE,null)

    } catch (e: Throwable) {
        This.g(Result.failure<Any?>(e))
        throw e
    }
}
