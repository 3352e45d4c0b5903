/*
 * Runs the storage demo screens against the storage emulator: adding an employee with an uploaded
 * photo, listing employees and the getting-started tasks for tables and blobs. Screens are
 * launched by explicit intents, and results are read back straight from the emulator through the
 * Azure storage SDK, blobs by URL status and table rows by partition. Each test gets a random
 * employee first name so that rows left in the emulator by other runs do not match. Helpers at the
 * end build the account from Config's connection string and turn rows into maps keyed by first
 * name or row key.
 */
package com.cloud.fotodust.extraDemoFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.activity.userActivity.MainActivity;
import com.cloud.fotodust.bean.Employee;
import com.cloud.fotodust.bean.User;
import com.cloud.fotodust.bean.UserEntity;
import com.cloud.fotodust.ui.Config;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.table.CloudTable;
import com.microsoft.azure.storage.table.TableEntity;
import com.microsoft.azure.storage.table.TableOperation;
import com.microsoft.azure.storage.table.TableQuery;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The storage demo screens (D1-D3) against the storage emulator: blobs by URL, table rows through the SDK. */
@RunWith(RobolectricTestRunner.class)
public class StorageDemoTest {

    private Context context;
    /**
     * "Emp" plus the first 8 characters of a random UUID, e.g. "Emp3f9a1c2b"; rows are looked up
     * by this first name.
     */
    private final String name = "Emp" + UUID.randomUUID().toString().substring(0, 8);

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        AppDriver.install();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void addEmployeeWithPhoto() throws Exception {
        AddDataActivity screen = AppDriver.launch(AddDataActivity.class, entry(AddDataActivity.class));
        ((EditText) screen.findViewById(R.id.txt_first_name)).setText(name);
        ((EditText) screen.findViewById(R.id.txt_last_name)).setText("Lee");
        AppDriver.tap(screen, R.id.btnPickImage);
        // Picking the image starts an activity for a result; its intent is captured here so a
        // reply can be delivered to the screen.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        File photo = photo(name.toLowerCase() + ".jpg");
        // Replies as the picker would, with a file URI to a real JPEG on external storage.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The upload is expected in the "pickpocket" container under the file's own name; the wait
        // ends once that URL answers 200.
        URL blob = container("pickpocket").getBlockBlobReference(photo.getName()).getUri().toURL();
        AppDriver.idleUntil(() -> status(blob) == 200, 30000);
        AppDriver.tap(screen, R.id.btnSave);

        Employee[] row = new Employee[1];
        // Waits for both the table row and the success toast, since the row may appear before the
        // toast is shown.
        AppDriver.idleUntil(() -> (row[0] = rows(Employee.class, "Employee", "Employe").get(name)) != null
                && "Add SuccessFully".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertEquals("Lee", row[0].getLastname());
        // The stored image path is the blob URL, not the local file.
        assertEquals(blob.toString(), row[0].getmImagePath());
    }

    @Test
    public void pickedPhotoThatCannotBeUploadedSaysSo() throws Exception {
        AddDataActivity screen = AppDriver.launch(AddDataActivity.class, entry(AddDataActivity.class));
        AppDriver.tap(screen, R.id.btnPickImage);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The file is never created, so reading it fails and the screen must report the failed
        // upload.
        File gone = new File(context.getCacheDir(), "gone.jpg");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        AppDriver.idleUntil(() -> "Image upload failed, please try again".equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    @Test
    public void listEmployees() throws Exception {
        // Seeded into table "Employee", partition "Employe", the partition the list screen and
        // rows() read.
        Employee seeded = new Employee("Employe", UUID.randomUUID().toString());
        seeded.setFirstName(name);
        seeded.setLastname("Kim");
        CloudTable table = account().createCloudTableClient().getTableReference("Employee");
        // The table may not exist yet in a fresh emulator.
        table.createIfNotExists();
        table.execute(TableOperation.insert(seeded));

        AddDataActivity screen = AppDriver.launch(AddDataActivity.class, entry(AddDataActivity.class));
        AppDriver.tap(screen, R.id.btnview);
        EmployeeListActivity list = AppDriver.follow(EmployeeListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_employee_list);
        AppDriver.idleUntil(() -> rows.getAdapter() != null, 30000);
        // The list must show every row of the partition, including any left by earlier runs.
        assertEquals(rows(Employee.class, "Employee", "Employe").size(), rows.getAdapter().getItemCount());
        boolean shown = false;
        // Scrolls to each position in turn, since a RecyclerView only has holders for laid-out
        // rows; stops at the first match.
        for (int i = 0; i < rows.getAdapter().getItemCount() && !shown; i++) {
            rows.scrollToPosition(i);
            AppDriver.idle();
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(i);
            shown = name.equals(text(holder, R.id.txt_first_name)) && "Kim".equals(text(holder, R.id.txt_last_name));
        }
        assertTrue("the seeded employee is shown", shown);
    }

    @Test
    public void gettingStartedTasks() throws Exception {
        MainActivity main = AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // A throwaway view for the tasks to write their output into.
        TextView view = new TextView(main);
        // Row keys present before the tasks run, so only the users they add are counted
        // afterwards.
        List<String> before = new ArrayList<>(rows(User.class, "Employee", "EmployeeName").keySet());
        List<String> containers = demoContainers();
        // Both tasks are started and awaited together, each read through its AsyncTask status.
        AsyncTask<?, ?, ?> table = new TableGettingStartedTask(main, view).execute();
        AsyncTask<?, ?, ?> blob = new BlobGettingStartedTask(main, view).execute();
        AppDriver.idleUntil(() -> table.getStatus() == AsyncTask.Status.FINISHED
                && blob.getStatus() == AsyncTask.Status.FINISHED, 30000);

        Map<String, User> users = new HashMap<>();
        for (User u : rows(User.class, "Employee", "EmployeeName").values()) {
            if (!before.contains(u.getRowKey())) {
                // Keys the new users by full name so each can be checked by name.
                users.put(u.getFirst_name() + " " + u.getLast_name(), u);
            }
        }
        assertEquals(2, users.size());
        assertEquals("alice@mail.example", detail(users.get("Alice Walker")).getEmail());
        assertEquals("maria@mail.example", detail(users.get("Maria Lopez")).getEmail());

        // Containers with the demo prefix minus those seen before: the blob task must have made
        // exactly one.
        List<String> created = demoContainers();
        created.removeAll(containers);
        assertEquals(1, created.size());
        // a public container: anyone may list it by URL
        assertEquals(200, status(new URL(container(created.get(0)).getUri() + "?restype=container&comp=list")));
    }

    @Test
    public void saveBeforePickAddsNoEmployee() throws Exception {
        // A blob under another name in the container, so nothing named after this test's employee
        // is there.
        CloudBlobContainer pickpocket = container("pickpocket");
        pickpocket.createIfNotExists();
        pickpocket.getBlockBlobReference("other.jpg").uploadText("x");
        AddDataActivity screen = AppDriver.launch(AddDataActivity.class, entry(AddDataActivity.class));
        ((EditText) screen.findViewById(R.id.txt_first_name)).setText(name);
        AppDriver.tap(screen, R.id.btnSave);

        // the look-up runs on AsyncTask's serial executor: a task queued after it runs once it is done
        AtomicBoolean lookedUp = new AtomicBoolean();
        // Runs only after every task queued on the serial executor before it, the look-up
        // included.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> lookedUp.set(true));
        AppDriver.idleUntil(lookedUp::get, 30000);
        // Lets results posted back to the main thread run before the checks.
        AppDriver.idle();
        // No employee row may appear, and the success toast must not have been shown.
        assertTrue(rows(Employee.class, "Employee", "Employe").get(name) == null);
        assertNotEquals("Add SuccessFully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Names of all containers whose names start with "pickpocketcontainer".
     */
    private static List<String> demoContainers() throws Exception {
        List<String> names = new ArrayList<>();
        for (CloudBlobContainer c : account().createCloudBlobClient().listContainers("pickpocketcontainer")) {
            names.add(c.getName());
        }
        return names;
    }

    /**
     * Fails unless the user exists and has exactly one row in "EmployeeDetail", in the partition
     * named by the user's row key.
     */
    private UserEntity detail(User user) throws Exception {
        assertNotNull(user);
        Map<String, UserEntity> details = rows(UserEntity.class, "EmployeeDetail", user.getRowKey());
        assertEquals(1, details.size());
        return details.values().iterator().next();
    }

    /** The rows of one partition, by first name for an Employee, else by row key; none while the table is missing. */
    private static <T extends TableEntity> Map<String, T> rows(Class<T> type, String table, String partition) {
        Map<String, T> rows = new HashMap<>();
        try {
            CloudTable t = account().createCloudTableClient().getTableReference(table);
            for (T row : t.execute(TableQuery.from(type).where(TableQuery.generateFilterCondition(
                    "PartitionKey", TableQuery.QueryComparisons.EQUAL, partition)))) {
                // Rows with the same key replace each other, so a map keyed by first name holds
                // one Employee per name.
                rows.put(row instanceof Employee ? ((Employee) row).getFirstName() : row.getRowKey(), row);
            }
        } catch (Exception e) {
            // the table is not there yet
        }
        return rows;
    }

    private static CloudStorageAccount account() throws Exception {
        // Parses Config's connection string again on each call; no account is cached.
        return CloudStorageAccount.parse(Config.storageConnectionString);
    }

    private static CloudBlobContainer container(String name) throws Exception {
        return account().createCloudBlobClient().getContainerReference(name);
    }

    /**
     * The HTTP status of a plain GET, or -1 if the connection fails, so waits keep polling instead
     * of throwing.
     */
    private static int status(URL url) {
        try {
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            return c.getResponseCode();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * An explicit intent for the activity class; the assertion fails unless the package manager
     * resolves it.
     */
    private Intent entry(Class<?> screen) {
        Intent intent = new Intent().setClassName(context.getPackageName(), screen.getName());
        assertNotNull("declared in the manifest", intent.resolveActivity(context.getPackageManager()));
        return intent;
    }

    private File photo(String fileName) throws Exception {
        File file = new File(context.getExternalFilesDir(null), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 × 8 ARGB bitmap written as JPEG at quality 90: a small but decodable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
