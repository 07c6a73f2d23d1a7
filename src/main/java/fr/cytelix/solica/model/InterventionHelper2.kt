/*
 * Provides helpers for interventions: reading their problem list, queuing deletion of completed
 * interventions, building display labels from a placeholder template, and importing an
 * intervention JSON object into the local database. formatInterventionLabel rewrites the template
 * in four passes ($n, $v, $t, $sn), and each pass scans the previous pass's output.
 * formatPaddedNumber and appendFormatSegment build the number and date pieces. parseIntervention
 * loads or creates the intervention and updates it through InterventionHelper; on success it
 * stores the intervention, its tickets, its step results and each step's data, then dispatches
 * media entries by step data type.
 */
@file:JvmName("InterventionHelper2")

package fr.cytelix.solica.model

import android.content.Context
import android.text.TextUtils
import app.badge.AnalyticsTracker
import app.dao.DatabaseQueries
import app.json.ApiDataHelper.Companion.optArray
import app.json.ApiDataHelper.Companion.optObject
import json.optStringOrDefault
import app.json.ApiDataHelper.Companion.saveTickets
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import fr.cytelix.basemodule.utils.BaseTools.Pref
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.service.DeletedCompletedInterventionWorker
import fr.cytelix.solica.utils.StepDataType
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.RecordStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Returns null when an exception is logged, or when the intervention has no matching Type or that
 * type has no problems.
 */
fun getInterventionProblems(context: Context, intervention: Intervention): JsonArray?
{
	try
	{
		// A non-empty intentContractId takes the list from the bundled intent asset instead of the
		// intervention's type.
		return if (!intervention.intentContractId.isNullOrEmpty())
		{
			N5_2.u(
				Tools.readAsset(
					context, "intervention_problems_intent.json"
				)
			).asJsonArray
		}
		else
		{
			Type.forIntervention(intervention)?.problems?.jsonElement?.asJsonArray
		}
	}
	catch (e: Exception)
	{
		AnalyticsTracker.logException(e)
	}
	return null
}

/**
 * A missing preference keeps 20 interventions. "doNotKeep" passes every completed intervention of
 * the current user to the worker. Any other value is read as a keep count.
 */
fun deleteCompletedInterventions(context: Context, silent: Boolean)
{
	val interventionCompletedBehavior = Z3_2.g(context, Pref.InterventionCompletedBehavior)
	if (interventionCompletedBehavior == null)
	{
		deleteCompletedInterventionsBeyond(context, 20, silent)
	}
	else if ("all".contains(interventionCompletedBehavior))
	{
		// keep all: do nothing
	}
	else if (interventionCompletedBehavior == "doNotKeep")
	{
		try
		{
			val user = JobApplication.currentUser!!
			DeletedCompletedInterventionWorker.enqueue(
				context,
				InterventionDao.getCompletedInterventions(user.userId),
				true,
				silent
			)
		}
		catch (e: Exception)
		{
			AnalyticsTracker.logException(e)
		}
	}
	else
	{
		// The value must parse as an integer; otherwise toInt throws NumberFormatException, and
		// nothing in this function catches it.
		deleteCompletedInterventionsBeyond(
			context,
			interventionCompletedBehavior.toInt(),
			silent
		)
	}
}

/**
 * A null currentUser makes the !! throw, and that exception is only logged, so nothing is
 * enqueued.
 */
fun deleteCompletedInterventionsBeyond(context: Context, keep: Int, silent: Boolean)
{
	try
	{
		val user = JobApplication.currentUser!!
		DeletedCompletedInterventionWorker.enqueue(
			context,
			InterventionDao.getLastCompletedInterventions(user.userId, keep),
			true,
			silent
		)
	}
	catch (e: Exception)
	{
		AnalyticsTracker.logException(e)
	}
}

/**
 * Placeholders are $n or $n(width), $v(title|description|ref), $t or $t(pattern), and $sn,
 * $sn(width) or $sn(letter). A null or empty format becomes "$n", the bare intervention number.
 */
fun formatInterventionLabel(interventionInfo: InterventionInfo, format: String?): String
{
	var f = if (format.isNullOrEmpty()) "\$n" else format
	val sb = StringBuffer()

	// Each pattern has one group, so the inner loops make one replacement per match. Example:
	// "$n(3)" with number 42 becomes "042".
	val numberMatcher = Pattern.compile("\\\$n(?:\\((\\d*?)\\))?").matcher(f)
	while (numberMatcher.find())
	{
		for (groupIndex in 1..numberMatcher.groupCount())
		{
			numberMatcher.appendReplacement(
				sb,
				formatPaddedNumber(numberMatcher.group(groupIndex), interventionInfo.number)
			)
		}
	}
	numberMatcher.appendTail(sb)
	f = sb.toString()

	// An unknown field name, such as $v(foo), is replaced by an empty string.
	val valueMatcher = Pattern.compile("\\\$v\\((.*?)\\)").matcher(f)
	sb.setLength(0)
	while (valueMatcher.find())
	{
		for (groupIndex in 1..valueMatcher.groupCount())
		{
			// field values are inserted literally, not as replacement patterns
			valueMatcher.appendReplacement(
				sb,
				Matcher.quoteReplacement(
					when (valueMatcher.group(groupIndex))
					{
						"title" -> interventionInfo.title ?: ""
						"description" -> interventionInfo.description ?: ""
						"ref" -> interventionInfo.orderRef ?: ""
						else -> ""
					}
				)
			)
		}
	}
	valueMatcher.appendTail(sb)
	f = sb.toString()

	// A null createdAt blanks every $t placeholder. Without parentheses the group is null, and the
	// date is formatted as "MM-dd".
	val dateMatcher = Pattern.compile("\\\$t(?:\\((.*?)\\))?").matcher(f)
	sb.setLength(0)
	val createdAt = interventionInfo.createdAt
	while (dateMatcher.find())
	{
		for (groupIndex in 1..dateMatcher.groupCount())
		{
			dateMatcher.appendReplacement(
				sb,
				if (createdAt == null) ""
				else
				{
					val moment = dateMatcher.group(groupIndex)
					SimpleDateFormat(
						moment?.let {
							// The pattern is split into runs of identical characters, and each run
							// is looked up in momentFormatMapping. Example: "DD/MM" is split into
							// "DD", "/" and "MM"; the first call, with previousIndex -1, appends
							// nothing.
							var formatted = ""
							var previousIndex = -1
							var previousC: Char? = null
							var i = 0
							val l = it.length
							while (i < l)
							{
								val c = it[i]
								if (previousC == null || previousC != c)
								{
									formatted = appendFormatSegment(
										moment,
										Intervention.momentFormatMapping,
										previousIndex,
										i,
										formatted
									)
									previousIndex = i
								}
								previousC = c
								i++
							}
							// Appends the last run, which the loop never closes because no
							// differing character follows it.
							appendFormatSegment(
								moment,
								Intervention.momentFormatMapping,
								previousIndex,
								i,
								formatted
							)
						} ?: "MM-dd",
						Locale.getDefault()
					).format(createdAt)
				}
			)
		}
	}
	dateMatcher.appendTail(sb)
	f = sb.toString()

	val subNumberMatcher = Pattern.compile("\\\$sn(?:\\((.*?)\\))?").matcher(f)
	sb.setLength(0)
	while (subNumberMatcher.find())
	{
		for (groupIndex in 1..subNumberMatcher.groupCount())
		{
			subNumberMatcher.appendReplacement(
				sb,
				if (interventionInfo.subNumber == 0)
				{
					""
				}
				else
				{
					// "letter" maps 1..26 to A..Z and then wraps around: subNumber 3 gives "C" and
					// 27 gives "A". A sub-number of 0 always yields an empty string.
					subNumberMatcher.group(groupIndex)?.let { it ->
						if (it == "letter") {
							val subNumber = interventionInfo.subNumber
							if (subNumber == 0) "" else ((subNumber - 1) % 26 + 65).toChar().toString()
						} else {
							formatPaddedNumber(it, interventionInfo.subNumber)
						}
					} ?: interventionInfo.subNumber.toString()
				}
			)
		}
	}
	subNumberMatcher.appendTail(sb)
	f = sb.toString()

	return f
}

/**
 * Appends momentFormat[previousIndex, index) to formatted, translated through mapping when it is a
 * key and kept as is otherwise. previousIndex -1 means no run has started yet.
 */
fun appendFormatSegment(
	momentFormat: String,
	mapping: HashMap<String, String>,
	previousIndex: Int,
	index: Int,
	formatted: String
): String
{
	if (previousIndex != -1)
	{
		val format = momentFormat.substring(previousIndex, index)
		return formatted + (if (mapping.containsKey(format)) mapping[format] else format)
	}
	return formatted
}

/**
 * A null format gives the plain number. A format with no digit, such as the empty group of "$n()",
 * gives "". A digit format sets the zero-padded width, clamped to 1..10: "4" with 7 gives "0007",
 * and "12" is treated as width 10.
 */
fun formatPaddedNumber(format: String?, number: Int): String = format?.let {
	if (it.matches(".*\\d+.*".toRegex()))
	{
		String.format(
			"%1\$0${(it.toIntOrNull()?.coerceAtLeast(1) ?: 1).coerceAtMost(10)}d",
			number
		)
	}
	else
	{
		""
	}
} ?: number.toString()

/**
 * Returns the result from InterventionHelper.updateFromJson. Only OK stores data, while
 * ARCHIVED_BY_OFFICE and CANCEL_BY_OFFICE delete the local intervention.
 */
fun parseIntervention(context: Context, jobject: JsonObject, user: User): InterventionParseResult
{
	// A missing "_id" is looked up as "". When nothing is found, a fresh Intervention is filled
	// instead.
	var intervention = InterventionDao.findInterventionByIdIntervention(
		optStringOrDefault("_id", "", jobject)
	) ?: Intervention()
	intervention.userId = user.id
	// A user without companyCustomFields passes an empty array.
	val result = InterventionHelper.updateFromJson(intervention, jobject, user.companyCustomFields?.jsonElement?.asJsonArray ?: JsonArray())

	when (result)
	{
		InterventionParseResult.OK ->
		{
			intervention.applyAttachmentLabels()
			InterventionDao.saveIntervention(intervention)

			val order = optObject(jobject, "order")
			order?.let { saveTickets(it, user.id) }

			val l = optArray(jobject, "result")
			if (l != null)
			{
				for (el in l)
				{
					if (el is JsonObject)
					{
						val stepResultJson = el.asJsonObject
						// The result's order, step id and intervention id together identify the
						// existing RESULT_STEP row, and the query is limited to one row.
						val order = stepResultJson.get("order").asInt
						val step = stepResultJson.get("step")
						val stepId = step?.asJsonObject?.get("_id")?.asString ?: ""
						val stepJson = if (stepResultJson.has("step")) stepResultJson.getAsJsonObject("step") else null

						// With an empty idIntervention no lookup is made. A row that fails init is
						// logged and also falls back to a new ResultStep.
						var stepResult = if (!TextUtils.isEmpty(intervention.idIntervention))
						{
							JobApplication.instance.database.readableDatabase.query(
								"RESULT_STEP",
								null,
								"intervention_id = ? AND step_id = ? AND step_order = ?",
								arrayOf(intervention.idIntervention, stepId, order.toString()),
								null,
								null,
								null,
								"1"
							).use { sr ->
								if (sr.moveToNext())
								{
									try
									{
										ResultStep().apply {
											init(sr)
										}
									}
									catch (e: Exception)
									{
										e.printStackTrace()
										AnalyticsTracker.logException(e)
										null
									}
								}
								else null
							}
						}
						else null
						if (stepResult == null)
						{
							stepResult = ResultStep()
						}
						stepResult.apply {
							interventionId = intervention.idIntervention
							this.order = order
							status = RecordStatus.SAVED
							forms = if (stepJson != null) JsonValue(stepJson) else null
							this.stepId = stepId
							// A missing or unparsable beginStep is stored as Date(0).
							beginStep = if (stepResultJson.has("beginStep"))
							{
								val beginStepStr = stepResultJson.get("beginStep").asString
								try
								{
									q0_2.o(beginStepStr)
								}
								catch (e: Exception)
								{
									e.printStackTrace()
									AnalyticsTracker.logException(e)
									Date(0)
								}
							}
							else Date(0)
						}
						Z3_2.m(stepResult)

						if (stepJson != null)
						{
							// skip logic steps
							val stepType = try
							{
								stepJson.get("type")?.takeIf { it !is JsonNull }?.asString
							}
							catch (e: Exception)
							{
								null
							}

							// The comparison ignores case. A type that is missing, JsonNull or not
							// a string becomes null, so that step's data is still processed.
							if (!"Logic".equals(stepType, true))
							{
								val data = stepResultJson.get("data")
								if (data != null && data is JsonObject)
								{
									val dataJ = data.asJsonObject
									val it = dataJ.keySet().iterator()
									while (it.hasNext())
									{
										val key = it.next()
										try
										{
											// An existing StepData with the same result step and
											// key is updated in place; otherwise a new one is
											// created, and it needs stepResult.databaseId to be
											// set.
											var stepData =
												DatabaseQueries.findStepData(
													stepResult.databaseId,
													key
												)
											if (stepData == null)
											{
												stepData = StepData()
												stepData.resultStepId = stepResult.databaseId!!
												stepData.key = key
											}
											val value = dataJ.get(key)
											// Values are flattened to text: null or JsonNull
											// become "", objects and arrays become their JSON
											// text, strings stay as they are, numbers use
											// toString, and booleans become "1" or "0".
											stepData.value =
												when
													{
														value == null || value is JsonNull -> ""
														value is JsonObject || value is JsonArray -> value.toString()
														value is JsonPrimitive ->
														{
															val primitive = value.asJsonPrimitive
															when
															{
																primitive.isString -> value.asString
																primitive.isNumber -> primitive.asNumber.toString()
																primitive.isBoolean -> if (value.asBoolean) "1" else "0"
																else -> ""
															}
														}
														else -> ""
													}

											stepData.status = RecordStatus.SAVED
											stepData.type = StepData.findStepType(stepResultJson, key)
											Z3_2.m(stepData)

											// Media entries are built from the raw JSON value:
											// Photo, Audio, Video and File expect arrays, while
											// Drawing and AnnotateDocument expect objects. Any
											// other shape is skipped.
											value?.let {
												when (stepData.type)
												{
													StepDataType.Photo ->
													{
														if (it is JsonArray)
														{
															for (pJ in it.asJsonArray)
															{
																Photo.fromJson(
                                                                    pJ.asJsonObject,
																	stepResult,
																	false
																)
															}
														}
													}
													StepDataType.Drawing ->
														if (it is JsonObject)
														{
															Drawing.fromJson(
																it.asJsonObject,
																stepResult,
																stepData
															)
														}
													StepDataType.Audio ->
													{
														if (it is JsonArray)
														{
															for (pJ in it.asJsonArray)
															{
																Audio.fromJson(
                                                                    pJ.asJsonObject,
																	stepResult
																)
															}
														}
													}
													StepDataType.Video ->
													{
														if (it is JsonArray)
														{
															for (pJ in it.asJsonArray)
															{
																Video.fromJson(
                                                                    pJ.asJsonObject,
																	stepResult
																)
															}
														}
													}
													StepDataType.File ->
													{
														if (it is JsonArray)
														{
															for (pJ in it.asJsonArray)
															{
																StepFile.fromJson(
                                                                    pJ.asJsonObject,
																	stepResult
																)
															}
														}
													}
													StepDataType.AnnotateDocument ->
													{
														if (it is JsonObject)
														{
															val ot = it.asJsonObject
															val oj = ot.get("file")
															if (oj != null && oj is JsonObject)
															{
																val file = AnnotateFile.fromJson(oj.asJsonObject, stepResult)
																DatabaseQueries.linkAnnotateFileToStep(stepResult.interventionId, stepResult.order, file)
																// Removing "file" changes the incoming JSON object.
																// The stored value then holds only the annotation
																// data, without the file that was linked separately.
																ot.remove("file")
																stepData.value = ot.toString()
																Z3_2.m(stepData)
															}
														}
													}
													else ->
													{
													}
												}
											}
										}
										catch (e: Exception)
										{
											// Any failure for one key is logged and the loop moves
											// on to the next key, so one bad entry doesn't stop
											// the rest.
											AnalyticsTracker.logMessage("StepData-saveStepData: no type found for key $key")
											e.printStackTrace()
										}
									}
								}
							}
						}
					}
				}
			} // results
			// When the last step order equals 1_000_000 and the intervention is not completed
			// (with or without problems), it is marked INTERRUPT_IN_PROGRESS and saved again.
			if (DatabaseQueries.getLastStepOrder(intervention.idIntervention) == 1_000_000 && intervention.status != Intervention.Status.COMPLETED && intervention.status != Intervention.Status.COMPLETED_WITH_PROBLEMS)
			{
				intervention.status = Intervention.Status.INTERRUPT_IN_PROGRESS
				InterventionDao.saveIntervention(intervention)
			}
		}
		InterventionParseResult.ARCHIVED_BY_OFFICE,
		InterventionParseResult.CANCEL_BY_OFFICE -> InterventionDao.deleteIntervention(
			context,
			intervention
		)
		else ->
		{
		}
	}

	return result
}

/**
 * Walks the attachments array and passes each JSON object with its label to
 * Attachment.saveWithTitle. Elements that aren't objects are skipped, and any exception is logged.
 */
fun Intervention.applyAttachmentLabels()
{
	try
	{
		attachments?.let {
			for (a in it.jsonElement.asJsonArray)
			{
				if (a is JsonObject)
				{
					val aJ = a.asJsonObject
					val aA = a.asJsonObject
					Attachment.saveWithTitle(
						aJ, try
						{
							// The label becomes null when it is missing, is JsonNull or cannot be
							// read as a string.
							aA.get("label")?.takeIf { label -> label !is JsonNull }?.asString
						}
						catch (e: Exception)
						{
							null
						}
					)
				}
			}
		}
	}
	catch (e: Exception)
	{
		AnalyticsTracker.logException(e)
	}
}
