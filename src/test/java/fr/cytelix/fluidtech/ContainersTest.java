package fr.cytelix.fluidtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.britedex.list.ContainerListFragment;
import fluid.dao.FluidContainerDao;
import fr.cytelix.fluidtech.activity.ContainerActivity;
import fr.cytelix.fluidtech.activity.ContainersOutofStockActivity;
import fr.cytelix.fluidtech.model.FluidProvider;
import fr.cytelix.fluidtech.model.FluidContainer;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.utils.views.DateInputLayout;
import fr.cytelix.utils.UploadState;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The containers downloaded with the module are listed on the page shown after the switch; one is edited and the edit
 * reaches the server; another, selected from the toolbar's overflow, is declared out of stock with the providers picked
 * (each sent as its company) and leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainersTest {
    private static final String EDITED = "5f1600000000000000000201";
    private static final String OUT_OF_STOCK = "5f1600000000000000000203";

    @Test
    public void containersAreListedEditedAndPutOutOfStock() throws Exception {
        DrawerActivity main = FluidtechMain.open();
        // The module's first page fills once the download ends, without its menu entry picked again.
        ContainerListFragment list = (ContainerListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        List<String> names = names(list);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Bouteille R-410A 01", "Bouteille R-410A 02")));

        // A pull on the list downloads the containers again; its indicator stops when the sync ends.
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = list.binding.swipeRefreshCategoryList;
        java.lang.reflect.Field listener = pull.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        FluidtechMain.settle(() -> !pull.isRefreshing());
        assertFalse(pull.isRefreshing());

        // A tap on a container opens it; its weight is changed and saved.
        row(list, EDITED).performClick();
        Intent open = SignedIn.nextStarted(main);
        ContainerActivity edit = Robolectric.buildActivity(ContainerActivity.class, open).setup().get();
        edit.binding.editTextWeight.setText("9.5");
        edit.binding.regenerate.performClick();
        confirm();
        assertTrue(edit.isFinishing());
        FluidtechMain.settle(() -> stored(EDITED).getUploadState() == UploadState.UPLOADED);
        assertEquals(UploadState.UPLOADED, stored(EDITED).getUploadState());
        assertEquals(9.5, stored(EDITED).getWeight(), 0.001);

        // Action mode, from the toolbar's overflow: one container checked and sent out of stock with its date and providers.
        FluidtechMain.overflowTap(list.binding.toolbar, "Select", "Filter", "Add", "Select");
        ((CheckBox) row(list, OUT_OF_STOCK).findViewById(2131362055)).setChecked(true);
        View send = main.findViewById(R.id.send);
        assertTrue("send shown", send.isShown());
        send.performClick();
        ContainersOutofStockActivity out = Robolectric.buildActivity(ContainersOutofStockActivity.class, SignedIn.nextStarted(main)).setup().get();
        ((DateInputLayout) out.binding.sixthView).setDateInMillis(System.currentTimeMillis());
        // The user picks a waste carrier other than the default one: that one is sent.
        int picked = -1;
        for (int i = 0; i < out.providerWasteCarrierAdapter.getItems().size(); i++) {
            picked = "5f2000000000000000000401".equals(((FluidProvider) out.providerWasteCarrierAdapter.getItems().get(i)).providerId) ? i : picked;
        }
        out.binding.wasteCarrierInput.getOnItemClickListener().onItemClick(null, null, picked, picked);
        assertEquals(Integer.valueOf(picked), out.getSelectedProviderWasteCarrierPosition());
        out.binding.submitButton.performClick();
        confirm();
        assertTrue(out.isFinishing());
        FluidtechMain.settle(() -> stored(OUT_OF_STOCK).getArchived());
        // Each provider is sent as its company: the picked carrier's, the default destination's and installation's.
        String server = serverContainer(OUT_OF_STOCK);
        assertTrue(server, server.contains("\"wasteCarrier\": \"5f2000000000000000000c41\"")
                && server.contains("\"wasteDestination\": \"5f1600000000000000000c11\"")
                && server.contains("\"processingInstallation\": \"5f1600000000000000000c11\""));
        list.reloadContainers();
        assertFalse(names(list).contains("Bouteille R-410A 03 (transfert)"));
    }

    private static List<String> names(ContainerListFragment list) {
        return Arrays.stream((Object[]) list.adapter.getItems()).map(c -> ((FluidContainer) c).getName()).collect(Collectors.toList());
    }

    /** The list row of the container with that server id, laid out. */
    static View row(ContainerListFragment list, String containerId) {
        Object[] items = (Object[]) list.adapter.getItems();
        int position = -1;
        for (int i = 0; i < items.length; i++) {
            if (containerId.equals(((FluidContainer) items[i]).getContainerId())) {
                position = i;
            }
        }
        assertTrue(containerId + " not listed", position >= 0);
        RecyclerView recycler = list.binding.fluidtechContainerList;
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        recycler.forceLayout();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The server's copy of the container (out of stock ones too), read with the app's own API client. */
    private static String serverContainer(String containerId) throws Exception {
        com.google.gson.JsonObject query = new com.google.gson.JsonObject();
        com.google.gson.JsonObject conditions = new com.google.gson.JsonObject();
        conditions.addProperty("_id", containerId);
        query.add("conditions", conditions);
        query.addProperty("archived", "both");
        retrofit2.Response<okhttp3.ResponseBody> answer = fr.cytelix.solica.utils.service.ApiClientFactory
                .createApiWithSession(org.robolectric.RuntimeEnvironment.getApplication(),
                        fr.cytelix.solica.utils.jobs.JobApplication.currentUser.company.sessionFor(fr.cytelix.solica.users.AppModule.FLUIDTECH))
                .filterContainers(query).execute();
        return answer.isSuccessful() ? answer.body().string() : "HTTP " + answer.code();
    }

    private static FluidContainer stored(String containerId) {
        return (FluidContainer) FluidContainerDao.instance.findByRemoteIdForUser(containerId, fr.cytelix.solica.utils.jobs.JobApplication.currentUser.id);
    }

    /** Answers yes to the confirmation dialog shown. */
    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
