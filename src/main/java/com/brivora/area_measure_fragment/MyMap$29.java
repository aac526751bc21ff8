package com.brivora.area_measure_fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;

class MyMap$29 implements OnCompleteListener<QuerySnapshot> {
  final MyMap this$0;
  
  MyMap$29(MyMap this$0) {
      this.this$0 = this$0;
  }
  
  /**
   * Marks cloud works as loaded and stores how many documents the query returned, both in static
   * fields of workListCloudFragment.
   */
  public void onComplete(Task<QuerySnapshot> task) {
      workListCloudFragment.work_on_cloud_is_load = true;
      workListCloudFragment.work_on_cloud_number = ((QuerySnapshot) task.getResult()).size();
  }
}
