/*
 * Writes one employee record (first name, last name, image path) to the "Employee" table in Azure
 * Table storage off the main thread, then reports the result with a toast. doInBackground parses
 * the connection string from Config, makes sure the table exists and calls addEntity unless both
 * names are empty. onPostExecute then picks its message from the name fields and from the failed
 * flag set by the catch blocks.
 */
package com.cloud.fotodust.extraDemoFile.azureStorage.addStorageData;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cloud.fotodust.bean.Employee;
import com.cloud.fotodust.ui.Config;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.table.CloudTable;
import com.microsoft.azure.storage.table.CloudTableClient;
import com.microsoft.azure.storage.table.TableBatchOperation;

import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.UUID;

public class AddDataStorge extends AsyncTask<String, Void, Void> {
    private static final String TAG = "AddDataStorge";
    private Context context;
    private String first_name;
    private String last_name;
    private String mImagePath;

    /**
     * These are static, so every instance reassigns the same client and table reference each time
     * it runs.
     */
    protected static CloudTableClient tableClient;
    protected static CloudTable table;
    protected static final String tableName = "Employee";

    /**
     * GetDataStorge filters on this same partition key, so the rows written here are the ones it
     * reads back.
     */
    private String partitionKey = "Employe";
    /**
     * Set only in the catch blocks; it stays false when the write succeeds or is skipped.
     */
    private boolean failed;

    public AddDataStorge(Context context, String firstName, String lastName, String mImagePath){
        this.context = context;
        this.first_name = firstName;
        this.last_name = lastName;
        this.mImagePath = mImagePath;
    }

    @SuppressLint("LongLogTag")
    @Override
    protected Void doInBackground(String... objects) {
        try {
            // Retrieve storage account from connection-string
            CloudStorageAccount storageAccount = CloudStorageAccount
                    .parse(Config.storageConnectionString);
            tableClient = storageAccount.createCloudTableClient();
            table = tableClient.getTableReference(tableName);
            table.createIfNotExists();
            // The table is still created when both names are empty; only the insert is skipped,
            // and onPostExecute then shows "Data is null" instead of a success message.
            if (!(first_name.equals("") && last_name.equals("")))
                addEntity();
        } catch (URISyntaxException e1) {
            failed = true;
            e1.printStackTrace();
            Log.e("AddDataStorgeURISyntaxException",e1.toString() );
        } catch (InvalidKeyException e) {
            failed = true;
            e.printStackTrace();
            Log.e("AddDataStorgeInvalidKeyException",e.toString());
        } catch (StorageException e) {
            failed = true;
            Log.e("AddDataStorgeStorageException",e.toString());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (first_name.equals("") && last_name.equals(""))
            Toast.makeText(context, "Data is null", Toast.LENGTH_SHORT).show();
        else if (failed)
            Toast.makeText(context, "Add Failed", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, "Add SuccessFully", Toast.LENGTH_SHORT).show();
    }

    private void addEntity() throws StorageException {
        // A batch holding a single insert; a StorageException from executing it propagates to
        // doInBackground, which sets failed.
        TableBatchOperation batchOperation = new TableBatchOperation();
        // The row key is a fresh random UUID, so adding the same names twice gives two separate
        // rows rather than a conflict.
        Employee employee1 = new Employee(partitionKey,
                UUID.randomUUID().toString());
        employee1.setFirstName(first_name);
        employee1.setLastname(last_name);
        employee1.setmImagePath(mImagePath);
        //Insert Bacth Entity
        batchOperation.insert(employee1);

        // Push it to the Employee Table
        table.execute(batchOperation);
    }
}
