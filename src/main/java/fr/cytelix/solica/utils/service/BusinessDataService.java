/*
 * Retrofit endpoints for the app's business data: interventions and orders, equipment with its
 * types, categories and QR codes, fluids and containers, absences and time tracking, tickets and
 * tasks, stocks, warehouses, CRM entities and special requests. Every method returns an unexecuted
 * Call of raw ResponseBody, so callers run it, parse the JSON themselves and close the body. Reads
 * are mostly GETs with query values or fixed populate strings, searches are mostly POSTs to
 * /filters routes with a JsonObject body, and changes go through POST, PUT or DELETE. Paths start
 * with a slash, so Retrofit resolves them against the host root of the base URL.
 */
package fr.cytelix.solica.utils.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

public interface BusinessDataService {

    /**
     * Takes no user id; the options value fixed in the path asks for the companies relation along
     * with the profile.
     */
    @GET("/zenlabs/users/profile?options=[{\"path\":\"companies\"}]")
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    Call<ResponseBody> getUserProfile();

    /**
     * Undoes assignSolibox: same path, DELETE instead of PUT, and no body.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @DELETE("/solica/interventions/{interventionId}/solibox/assign")
    Call<ResponseBody> unassignSolibox(@Path("interventionId") String interventionId);

    @GET("/hr/companysettings")
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    Call<ResponseBody> getCompanySettings();

    /**
     * Both ids are path segments, so Retrofit rejects a null for either; uploadAbsenceFile adds
     * the files this removes.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @DELETE("/hr/absences/{absenceId}/files/{idS3}")
    Call<ResponseBody> deleteAbsenceFile(@Path("absenceId") String absenceId, @Path("idS3") String idS3);



    /**
     * Streamed, so the body is not buffered in memory and the caller must read and close it. The
     * fixed deleted=both&archived=both stays in the query beside populate, which Retrofit omits
     * when null. The route is /versions/types, unlike getType's /solica/types.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @GET("/versions/types/{typeId}/{typeVersion}?deleted=both&archived=both")
    @Streaming
    Call<ResponseBody> getTypeVersion(
            @Path("typeId") String typeId,
            @Path("typeVersion") String version,
            @Query("populate") JsonElement populate
    );

    /**
     * Retrofit adds each map entry as a query parameter and rejects null keys or values, so absent
     * filters must be left out of the map rather than set to null.
     */
    @GET("/parkour/equipmenttypes")
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    Call<ResponseBody> getEquipmentTypes(@QueryMap Map<String, String> queryMap);

    /**
     * The fixed populate expands the order (its files, billing and shipping entities with their
     * contacts, task lists with their solicaTasks), the intervention's files, owner, technicians,
     * shipping entity and state; the select lists drop fields such as durations and photos.
     * getIntervention hits the same path without these options.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @GET("/solica/interventions/{intervention_id}?populate=[{\"path\":\"order\",\"populate\":[{\"path\":\"files\",\"model\":\"Object\",\"select\":\"-tags -suggestedTags -updatedAt -createdAt\"},{\"path\":\"billingEntity\",\"select\":\"label contacts customFields\",\"populate\":[{\"path\":\"contacts\"}]},{\"path\":\"shippingEntity\",\"model\":\"Entity\",\"populate\":[{\"path\":\"contacts\",\"model\":\"BusinessContact\"}]},{\"path\":\"taskLists\",\"populate\":[{\"path\":\"solicaTasks\"}]}],\"select\":\"-interventions -tags -receiptedAt -referers -subscribers -shippingEntity\"},{\"path\":\"files\",\"model\":\"Object\"},{\"path\":\"owner\",\"model\":\"User\",\"select\":\"lastname firstname email\"},{\"path\":\"technicians\",\"model\":\"User\",\"select\":\"lastname firstname email phones\"},{\"path\":\"shippingEntity\",\"model\":\"Entity\",\"populate\":[{\"path\":\"contacts\",\"model\":\"BusinessContact\"}]},{\"path\":\"state\"}]&select=-technician -durations -estimatedTravelTime -beforePhotos -toBePlanned -tags -referers -afterPhotos -commercialUse -subscribers")
    Call<ResponseBody> getInterventionDetails(@Path("intervention_id") String interventionId);

    @GET("/cytelix/qrcodes")
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    Call<ResponseBody> getQrcodes(@QueryMap Map<String, String> queryMap);

    /**
     * The populate value comes through the parameter named types; Retrofit leaves either value off
     * the query when it is null.
     */
    @GET("/hr/employees")
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    Call<ResponseBody> getEmployees(@Query("conditions") String conditions, @Query("populate") String types);

    @GET("/parkour/categories")
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    Call<ResponseBody> getEquipmentCategories(@QueryMap Map<String, String> queryMap);

    /**
     * The distinct value comes through the parameter named path; a null for either argument is
     * left off the query.
     */
    @GET("/hr/absences")
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    Call<ResponseBody> getAbsences(
            @Query("conditions") String conditions,
            @Query("distinct") String path
    );
    /**
     * Carries the same deleted and archived flags as getTypeVersion but has no version segment;
     * also streamed, so the caller must close the body.
     */
    @GET("/solica/types/{typeId}?deleted=both&archived=both")
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @Streaming
    Call<ResponseBody> getType(
            @Path("typeId") String typeId,
            @Query("populate") JsonElement populate
    );

    /**
     * Unlike getType, this read sets no deleted or archived flags and its body is buffered.
     */
    @GET("/hr/absences/{absenceId}")
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    Call<ResponseBody> getAbsence(
            @Path("absenceId") String absenceId,
            @Query("populate") JsonElement populate
    );

    /**
     * Streamed, so the response is read straight from the connection and must be consumed and
     * closed by the caller.
     */
    @GET("/solica/cliparts")
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @Streaming
    Call<ResponseBody> getCliparts(@QueryMap Map<String, String> queryMap);

    @GET("/meta/customfields")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getCustomFields(@QueryMap Map<String, String> queryMap);

    @GET("/fluid/fluidnatures")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getFluidNatures();

    /**
     * A null populate is omitted, leaving a request for the fluid path alone.
     */
    @GET("/fluid/fluids/{fluidId}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getFluid(@Path("fluidId") String fluidId, @Query("populate") JsonElement populate);

    /**
     * limit and skip are primitive ints, so both are always sent, even at zero; for 20 items per
     * page where skip counts records to pass, the third page is limit=20, skip=40. The fixed
     * populate returns id and names for answeredBy and technician.
     */
    @GET("/solica/specialrequests?populate=[{\"path\":\"answeredBy\",\"select\":\"_id lastname firstname\"},{\"path\":\"technician\",\"select\":\"_id lastname firstname\"}]")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getSpecialRequests(
            @Query("conditions") String conditions,
            @Query("limit") int limit,
            @Query("skip") int skip
    );

    /**
     * Single-record form of getSpecialRequests with the same two populated users and no paging.
     */
    @GET("/solica/specialrequests/{specialRequestId}?populate=[{\"path\":\"answeredBy\",\"select\":\"_id lastname firstname\"},{\"path\":\"technician\",\"select\":\"_id lastname firstname\"}]")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getSpecialRequest(@Path("specialRequestId") String specialRequestId);

    /**
     * Retrofit's converters turn the JsonObject into the conditions string; the fixed distinct=_id
     * asks for the ids of matching interventions.
     */
    @GET("/solica/interventions?distinct=_id")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getDistinctInterventions(@Query("conditions") JsonObject conditions);

    /**
     * orderId is required; populate and select are each dropped from the query when null.
     */
    @GET("/solica/orders/{orderId}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getOrder(
            @Path("orderId") String orderId,
            @Query("populate") JsonElement populate,
            @Query("select") String select
    );

    @GET("/parkour/equipmentstatuses")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getEquipmentStatuses(@QueryMap Map<String, String> queryMap);

    @GET("/parkour/equipmenttypes/fluid/model")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getFluidEquipmentTypeModel();

    /**
     * The fixed populate expands type with its category, image, provider, warehouse with address,
     * files, current leasing with its files and entities, and current location; the fixed
     * conditions ask for equipment that is neither archived nor deleted.
     */
    @GET("/parkour/equipment/{equipmentId}?populate=[{\"path\":\"type\",\"populate\":{\"path\":\"category\"}},{\"path\":\"image\"},{\"path\":\"provider\",\"select\":\"_id address updatedAt label\"},{\"path\":\"warehouse\",\"select\":\"_id address company updatedAt label\",\"populate\":[{\"path\":\"address\"}]},{\"path\":\"files\"},{\"path\":\"currentLeasing\",\"select\":\"-equipments\",\"populate\":[{\"path\":\"files\"},{\"path\":\"billingEntity\",\"select\":\"_id address updatedAt label\"},{\"path\":\"shippingEntity\",\"select\":\" _id address updatedAt label\"}]},{\"path\":\"currentLocation\",\"select\":\"_id address updatedAt label\"}]&conditions={\"isArchived\":\"false\",\"isDeleted\":\"false\"}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getEquipment(@Path("equipmentId") String equipmentId);

    /**
     * Paged with limit and skip, both always sent as ints; deleted and archived records are asked
     * for as well.
     */
    @GET("/aled/aledstatuses?deleted=both&archived=both")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getAledStatuses(@Query("limit") int limit, @Query("skip") int skip);

    /**
     * Paged like getAledStatuses; conditions is sent as given, or left off when null.
     */
    @GET("/crm/entities")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getCrmEntities(@Query("conditions") String conditions, @Query("limit") int limit, @Query("skip") int skip);

    /**
     * Only conditions vary; distinct=_id is fixed in the path.
     */
    @GET("/lifo/stocks?distinct=_id")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> getStocks(@Query("conditions") String conditions);

    /**
     * The /filters routes take their whole query as a JsonObject body, serialized by Retrofit's
     * converter, instead of query parameters.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/solica/interventions/solibox/filters")
    Call<ResponseBody> filterSoliboxInterventions(@Body JsonObject requestBody);

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/lifo/products/filters")
    Call<ResponseBody> filterProducts(@Body JsonObject requestBody);

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @Streaming
    @POST("/solica/interventions/filters")
    Call<ResponseBody> filterInterventions(@Body JsonObject requestBody);

    /**
     * The intervention id travels in the Solitech-Intervention-Id header, which Retrofit leaves
     * out when the id is null.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/solica/inmails/signal")
    Call<ResponseBody> signalInmail(@Body JsonObject requestBody, @Header("Solitech-Intervention-Id") String intervId);

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/fluid/containers/filters")
    Call<ResponseBody> filterContainers(@Body JsonObject requestBody);

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/hr/timetrackingaliatypes/filters")
    Call<ResponseBody> filterTimeTrackingAliasTypes(@Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/solica/types/filters")
    Call<ResponseBody> filterTypes(@Body JsonObject requestBody);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/solica/orders/filters")
    Call<ResponseBody> filterOrders(@Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/fluid/fluids")
    Call<ResponseBody> createFluid(@Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/hr/absences")
    Call<ResponseBody> createAbsence(@Body JsonObject requestBody);

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @PUT("/parkour/equipment/{equipmentId}")
    Call<ResponseBody> updateEquipment(@Path("equipmentId") String
                                               equipmentId, @Body JsonObject requestBody);

    /**
     * Plain read with no populate or select, unlike getInterventionDetails on the same path.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @GET("/solica/interventions/{intervention_id}")
    Call<ResponseBody> getIntervention(@Path("intervention_id") String interventionId);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/parkour/equipment/filters")
    Call<ResponseBody> filterEquipment(@Body JsonObject body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/hr/timetrackingalias")
    Call<ResponseBody> createTimeTrackingAlias(@Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/hr/absences/holidays")
    Call<ResponseBody> createHolidays(@Body JsonObject requestBody);

    /**
     * A POST despite the get prefix: its query is carried in the body.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/hr/absences/daytaken")
    Call<ResponseBody> getAbsenceDayTaken(@Body JsonObject requestBody);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/hr/timetrackingalias/filters")
    Call<ResponseBody> filterTimeTrackingAliases(@Body JsonObject requestBody);

    /**
     * Takes no arguments and declares no Accept or Content-Type header, unlike most calls here.
     */
    @GET("/parkour/categories/fluid/categoryInit")
    Call<ResponseBody> initFluidCategories();

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/fluid/providers/filters")
    Call<ResponseBody> filterProviders(@Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/aled/tickets")
    Call<ResponseBody> createTicket(@Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/solica/specialrequests")
    Call<ResponseBody> createSpecialRequest(@Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/fluid/containers")
    Call<ResponseBody> createContainer(@Body JsonObject requestBody);
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/solica/interventions")
    Call<ResponseBody> createIntervention(@Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/crm/entities")
    Call<ResponseBody> createCrmEntity(@Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/parkour/inmails")
    Call<ResponseBody> createInmail(@Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/parkour/equipment/qrcode")
    Call<ResponseBody> createEquipmentQrcode(@Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/fluid/fluids/filters")
    Call<ResponseBody> filterFluids(@Body JsonObject requestBody);


    /**
     * Declares no headers; the body's content type comes from the converter that serializes the
     * JsonObject.
     */
    @POST("/parkour/equipmenttypes")
    Call<ResponseBody> createEquipmentType(@Body JsonObject body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/hr/absences/{absenceId}/validation")
    Call<ResponseBody> validateAbsence(
            @Path("absenceId") String absenceId,
            @Body JsonObject requestBody
    );

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/lifo/warehouses/filters")
    Call<ResponseBody> filterWarehouses(@Body JsonObject requestBody);

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/parkour/equipment/fluid/filters")
    Call<ResponseBody> filterFluidEquipment(@Body JsonObject requestBody);

    /**
     * The file goes up inside a JSON body, not as multipart; deleteAbsenceFile removes one by its
     * idS3.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/hr/absences/{absenceId}/files")
    Call<ResponseBody> uploadAbsenceFile(
            @Path("absenceId") String absenceId,
            @Body JsonObject requestBody
    );

    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/hr/absences/filters")
    Call<ResponseBody> filterAbsences(@Body JsonObject requestBody);


    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/lifo/stocks/filters")
    Call<ResponseBody> filterStocks(@Body JsonObject callbackFind);


    /**
     * Works on many tasks through a body, while populateTask is a PUT for one task named in the
     * path.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @POST("/aled/tasks/populate")
    Call<ResponseBody> populateTasks(@Body JsonObject requestBody);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/solica/interventions/{intervention_id}/refuse")
    Call<ResponseBody> refuseIntervention(
            @Path("intervention_id") String interventionId,
            @Body JsonObject requestBody
    );

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/fluid/containers/{containerId}")
    Call<ResponseBody> updateContainer(@Path("containerId") String id, @Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/hr/absences/{absenceId}")
    Call<ResponseBody> updateAbsence(@Path("absenceId") String absenceId, @Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/solica/interventions/{intervention_id}")
    Call<ResponseBody> updateIntervention(@Path("intervention_id") String interventionId, @Body JsonObject requestBody);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/hr/timetrackingalias/{timeTrackingId}")
    Call<ResponseBody> updateTimeTrackingAlias(@Path("timeTrackingId") String timeTrackingId, @Body JsonObject requestBody);

    /**
     * Sends no body: the PUT on this route is the whole request, and unassignSolibox reverses it.
     */
    @PUT("/solica/interventions/{interventionId}/solibox/assign")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> assignSolibox(@Path("interventionId") String interventionId);

    /**
     * No headers and no body; the PUT to the archive route is the whole request.
     */
    @PUT("/parkour/equipment/{equipmentId}/archive")
    Call<ResponseBody> archiveEquipment(@Path("equipmentId") String equipmentId);

    /**
     * The token is passed in explicitly instead of being left to shared setup, and Retrofit drops
     * the header when it is null.
     */
    @DELETE("/cytelix/users/gcmid/{gcm_id}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> deleteGcmId(@Header("Authorization") String token, @Path("gcm_id") String deviceToken);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/aled/tickets/{ticketId}/archive")
    Call<ResponseBody> archiveTicket(@Path("ticketId") String ticketId);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/aled/tasks/{taskId}/archive")
    Call<ResponseBody> archiveTask(@Path("taskId") String taskId);

    /**
     * Takes no body, so only the two ids in the path describe the change.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/aled/tickets/{ticketId}/tasks/{taskId}")
    Call<ResponseBody> updateTicketTask(@Path("ticketId") String ticketId, @Path("taskId") String taskId);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/solica/interventions/{intervention_id}/mergestep")
    Call<ResponseBody> mergeInterventionStep(@Path("intervention_id") String interventionId, @Body JsonObject requestBody);

    /**
     * The Java parameter taskId fills the {ticketId} segment; deleteOrderTaskList uses the same
     * path with DELETE.
     */
    @PUT("/solica/orders/{orderId}/taskLists/{ticketId}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> updateOrderTaskList(@Path("orderId") String orderId, @Path("ticketId") String taskId);

    /**
     * Links an existing QR code to the equipment, whereas createEquipmentQrcode posts a new one.
     */
    @PUT("/parkour/equipment/{equipmentId}/qrcode/{qrcodeId}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> linkEquipmentQrcode(@Path("equipmentId") String equipmentId, @Path("qrcodeId") String qrcodeId);

    @PUT("/aled/tasks/{taskId}/populate")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> populateTask(@Path("taskId") String taskId, @Body JsonObject body);

    /**DELETE**/

    @DELETE("/aled/tickets/{ticketId}/tasks/{taskId}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> deleteTicketTask(@Path("ticketId") String ticketId, @Path("taskId") String taskId);

    /**
     * Same taskId-to-{ticketId} mapping as updateOrderTaskList, and no headers.
     */
    @DELETE("/solica/orders/{orderId}/taskLists/{ticketId}")
    Call<ResponseBody> deleteOrderTaskList(@Path("orderId") String orderId, @Path("ticketId") String taskId);

    /**
     * Ends the device's session (LogoutWorker): the token goes in the Authorization header, the
     * device label ("manufacturer|model|android_id") as a query value.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/logout")
    Call<ResponseBody> logout(@Header("Authorization") String token, @Query("device") String device);

}
