/* Stand-in for the OAID vendor SDK's native library msaoaidsec (not served; see README): empty. */
void msaoaidsec_stub(void) {}
