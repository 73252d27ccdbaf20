/*
 * Keeps one process-wide map from task id to the set of tasks sharing that id. addTask groups
 * tasks by getId. cancelTaskById pauses every task in a group and drops the group, while
 * removeTaskById drops a group without pausing it.
 */
package com.a4x.a4xlibrary.download;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class TaskHolder {

    private HashMap<String, HashSet<AddxBaseDownloadTask>> taskArray = new HashMap<>();

    private static final TaskHolder ourInstance = new TaskHolder();

    public static TaskHolder getInstance() {
        return ourInstance;
    }

    private TaskHolder() {

    }

    /**
     * Returns true only when the task was not already in its id's set; a repeat add returns false
     * and leaves the map unchanged.
     */
    public boolean addTask(AddxBaseDownloadTask task) {
        if (taskArray.containsKey(task.getId() )) {
            HashSet<AddxBaseDownloadTask> tasks = taskArray.get(task.getId());
            if (tasks != null) {
                return tasks.add(task);
            }
        } else {
            HashSet<AddxBaseDownloadTask> addcalTasks = new HashSet<>();
            boolean add = addcalTasks.add(task);
            if (add) {
                this.taskArray.put(task.getId(), addcalTasks);
            }
            return add;
        }
        return false;
    }

    /**
     * The count includes only tasks whose pause returned true, but the whole group is removed
     * either way.
     */
    public int cancelTaskById(String id) {
        int count = 0;
        HashSet<AddxBaseDownloadTask> tasks = taskArray.get(id);
        if (tasks != null) {
            for (AddxBaseDownloadTask task : tasks) {
                if (task.pause()) {
                    count++;
                }
            }
            taskArray.remove(id);
        }

        return count;
    }

    public void clear() {
        taskArray.clear();
    }

    public void removeTaskById(int id) {
        // The int id is turned into its decimal string, so id 7 looks up the key "7".
        HashSet<AddxBaseDownloadTask> tasks = taskArray.get(String.valueOf(id));
        if (tasks != null) {
            taskArray.remove(String.valueOf(id));
        }
    }

    public void addTask(Collection<AddxBaseDownloadTask> collection) {
        for (AddxBaseDownloadTask model : collection) {
            addTask(model);
        }
    }

}
