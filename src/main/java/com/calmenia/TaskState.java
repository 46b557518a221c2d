package com.calmenia;

/**
 * Whether a service task is waiting, running or done.
 */
enum TaskState {
    WAITING, RUNNING, DONE
}
